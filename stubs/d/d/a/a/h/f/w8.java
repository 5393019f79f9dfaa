package d.d.a.a.h.f;

/** Stands in for Firebase ML's cloud detection kinds, which only the cloud recognizer names. */
public enum w8 {
    CLOUD_TEXT_DETECT,
    CLOUD_DOCUMENT_TEXT_DETECT
}
