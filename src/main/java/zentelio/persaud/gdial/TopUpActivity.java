/*
 * Lets the user top up a prepaid balance by dialing a USSD code, built from a voucher number that
 * is either typed in or read from the camera with text recognition. The Top Up button checks the
 * typed number's length for the selected carrier and passes the code to dialCode. The Scan button
 * first obtains camera permission, then startScan gets a camera provider and bindCamera attaches a
 * preview and an image analysis stream whose frames go to analyzeImage. The scanning flag is
 * shared by onClick, analyzeImage and its success listener, so at most one scanned voucher is
 * dialed until Scan Again is pressed. dialCode holds the code in pendingCode while phone
 * permissions are requested, and onRequestPermissionsResult dials it once they are granted.
 */
package zentelio.persaud.gdial;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.Image;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.view.PreviewView;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import c.b.k.a0;
import c.d.b.a1;
import c.d.b.b2;
import c.d.b.c1;
import c.d.b.f2.c0;
import c.d.b.f2.e0;
import c.d.b.f2.h0;
import c.d.b.f2.l0;
import c.d.b.f2.n0;
import c.d.b.f2.n1.d.f_2;
import c.d.b.f2.r0;
import c.d.b.f2.w0;
import c.d.b.f2.z0;
import c.d.b.h1;
import c.d.b.i1;
import c.d.b.o1;
import c.d.b.t1;

import d.d.a.a.h.f.ca;
import d.d.a.a.h.f.db;
import d.d.a.a.h.f.eb;
import d.d.a.a.h.f.fb;
import d.d.a.a.h.f.gb;
import d.d.a.a.h.f.ha;
import d.d.a.a.h.f.p6;
import d.d.a.a.h.f.u4;
import d.d.a.a.h.f.w8;
import d.d.a.a.h.f.wa;
import d.d.a.a.h.f.ya;
import d.d.c.m.b.f.c_2;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.common.util.concurrent.ListenableFuture;

import app.dialer.SimCallPlacer;
import app.dialer.VisibleTextTransformation;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class TopUpActivity extends AppCompatActivity implements View.OnClickListener {
    // the network
    public SimCallPlacer.Carrier network;

    // the voucherInput
    public EditText voucherInput;

    // the errorText
    public TextView errorText;

    // the SimCallPlacer to send USSD codes
    public SimCallPlacer ussdHelper;

    // scanning state and UI elements
    public ListenableFuture<c.d.c.b> cameraProviderFuture;
    /**
     * Starts true so frames are analyzed as soon as the camera is bound. The success listener in
     * analyzeImage clears it when a voucher is found, and the Scan Again button sets it back to
     * true.
     */
    public boolean scanning = true;
    public Button scanAgainButton;
    public Button scanButton;

    // ML Kit Vision
    public final c_2 textRecognizer =
            c_2.g(d.d.c.m.b.a.a().a_4, null, true);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up);

        // get the network from the extra information we passed into the
        // intent that opened this activity
        network = (SimCallPlacer.Carrier)getIntent().
                getSerializableExtra("network");

        // set the title on the toolbar
        ActionBar actionBar = getSupportActionBar();
        // The subtitle is chosen from the carrier extra, and every value other than Carrier.GTT
        // shows the second carrier's name.
        actionBar.setTitle("Top Up");
        actionBar.setSubtitle(network == SimCallPlacer.Carrier.GTT ? "GTT" : "Digicel");
        actionBar.setDisplayHomeAsUpEnabled(true);

        // initialize the SimCallPlacer
        ussdHelper = new SimCallPlacer(this);

        // set up the voucherInput
        voucherInput = findViewById(R.id.activity_top_up_input_voucher);
        // The voucher field uses a custom transformation method in place of the default one, so it
        // controls how the typed digits are displayed.
        voucherInput.setTransformationMethod(new VisibleTextTransformation());
        voucherInput.requestFocus();

        // set up the errorText
        errorText = findViewById(R.id.activity_top_up_error_voucher);

        // voucherInput events
        voucherInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged
                    (CharSequence sequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged
                    (CharSequence sequence, int i, int i1, int i2) {}

            // Any edit hides an error left over from the last Top Up press, so the message only
            // describes the text that was actually checked.
            @Override
            public void afterTextChanged
                    (Editable editable) {
                // handle when the activity_top_up_error_voucher is visible
                if (errorText.getVisibility() == View.VISIBLE) {
                    errorText.setVisibility(View.GONE);
                }
            }
        });

        // set up OnClickListeners for each button
        scanAgainButton = findViewById(R.id.activity_top_up_button_scan_again);
        // All three buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        scanAgainButton.setOnClickListener(this);
        findViewById(R.id.activity_top_up_button_top_up)
                .setOnClickListener(this);
        scanButton = findViewById(R.id.activity_top_up_button_scan);
        scanButton.setOnClickListener(this);
    }

    // handle clicks to the Scan button
    public final void startScan() {
        // Hiding the Scan button while the provider future is pending stops a second press from
        // starting another bind. It is shown again only if the future fails.
        scanButton.setVisibility(View.GONE);
        cameraProviderFuture = f_2.h(c1.e(this),
                c.d.c.a.a, a0.c0());
        // The listener runs on the main executor because bindCamera looks up and changes views.
        // The catch covers the failure, interruption and cancellation that get() can raise.
        cameraProviderFuture.addListener(() -> {
            try {
                bindCamera(cameraProviderFuture.get());
            } catch (ExecutionException | InterruptedException | CancellationException e) {
                // on an error (including cancellation) the Scan button shows again, so the user can
                // retry
                scanButton.setVisibility(View.VISIBLE);
            }
        }, ContextCompat.getMainExecutor(this));
    }

    // handle input events
    @Override
    public void onClick(View view) {
        // set up initial variables
        boolean valid = true;
        // Held in a local so the length rules and USSD prefixes below can compare against it
        // briefly.
        final SimCallPlacer.Carrier gtt = SimCallPlacer.Carrier.GTT;

        // do something based on the button that was pressed
        switch (view.getId()) {
            case R.id.activity_top_up_button_top_up: {
                // get the voucher number
                final String voucherNumber = voucherInput.getText().toString()
                        .trim();

                // determine if the voucher number is valid, set
                // the error text and change the boolean if it is not
                if (voucherNumber.isEmpty()) {
                    // An empty or whitespace-only field is reported first, so the length message
                    // is only shown for non-empty input.
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("Please enter a voucher number");
                    valid = false;
                } else if (network == gtt ? voucherNumber.length() != 12 :
                        voucherNumber.length() < 12 ||
                                voucherNumber.length() > 13) {
                    // Carrier.GTT accepts exactly 12 characters and the other carrier accepts 12
                    // or 13. trim() strips only the ends, so typing "1234 5678 9012" gives 14
                    // characters and is rejected. Digits are not checked here, unlike in the scan
                    // path.
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(network == gtt ?
                            "The voucher number must be 12 digits long" :
                            "The voucher number must be 12 or 13 digits long");
                    valid = false;
                }

                // only do the rest if the voucher number is valid
                if (!valid) {
                    // Leaving the switch here means an invalid number never reaches dialCode, and
                    // the error text stays visible until the next edit.
                    break;
                }

                // get the USSD code to send
                final String ussdCode = (network == gtt ? "*110*" : "*121*")
                        + voucherInput.getText().toString().trim() + "#";

                // For Carrier.GTT and voucher 123456789012 the code is "*110*123456789012#". The
                // other carrier uses the "*121*" prefix.
                dialCode(ussdCode);
                break;
            }
            // Turning scanning back on lets the next analyzed frame be checked for a voucher. The
            // camera stays bound, so there is no need to call startScan again.
            case R.id.activity_top_up_button_scan_again:
                scanning = true;
                scanAgainButton.setVisibility(View.GONE);
                break;
            case R.id.activity_top_up_button_scan:
                // Only an explicit denial triggers the request, and onRequestPermissionsResult
                // calls startScan if the user grants it.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_DENIED) {
                    // if the camera isn't available, request the permissions
                    ActivityCompat.requestPermissions(this,
                            new String[] {Manifest.permission.CAMERA},
                            ACTIVITY_TOP_UP_PERMISSIONS_CAMERA);
                } else startScan();
                break;
        }
    }

    /**
     * These two request codes let onRequestPermissionsResult tell the phone request from the
     * camera request. They only need to differ from each other.
     */
    private static final int ACTIVITY_TOP_UP_PERMISSIONS_PHONE = 0x45;
    private static final int ACTIVITY_TOP_UP_PERMISSIONS_CAMERA = 0x48;
    // used to store the USSD code before initiating the call if
    // the permission has not yet been granted
    public String pendingCode;

    /**
     * Dials at once when both CALL_PHONE and READ_PHONE_STATE are held. Otherwise it keeps the
     * code in pendingCode so the permission callback can dial it later. A newer call made before
     * the user answers replaces the earlier pending code.
     */
    public final void dialCode(final String code) {
        // initiate the call or make the call immediately.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_DENIED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_DENIED) {
            // if we don't have phone permissions, request them
            pendingCode = code;
            // Both permissions are requested together, in this order, so the result handler reads
            // CALL_PHONE at index 0 and READ_PHONE_STATE at index 1.
            ActivityCompat.requestPermissions(this,
                    new String[] {
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_PHONE_STATE},
                    ACTIVITY_TOP_UP_PERMISSIONS_PHONE);
        } else ussdHelper.placeCall(code, network);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        // Each request code leads back to the action that triggered it: dialing the pending code
        // or starting the scan. A denial only shows a toast, and the user can retry with the same
        // button.
        switch (requestCode) {
            case ACTIVITY_TOP_UP_PERMISSIONS_PHONE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1]
                        == PackageManager.PERMISSION_GRANTED) {
                    // pendingCode is not cleared after dialing, so it still holds the last
                    // requested code.
                    if (pendingCode != null) {
                        ussdHelper.placeCall(pendingCode, network);
                    }
                } else Toast
                        .makeText(this, "Phone Permissions Denied",
                                Toast.LENGTH_LONG).show();
                break;
            // Camera permission is requested from a single place, so only index 0 of the results
            // is checked.
            case ACTIVITY_TOP_UP_PERMISSIONS_CAMERA:
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) startScan();
                else Toast.makeText(this, "Camera Permissions Denied",
                        Toast.LENGTH_LONG).show();
        }
    }

    // handle the Back button in the action bar at the top of the screen
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow, turned on in onCreate, behaves like the system Back button.
        // Other items fall through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a preview use case and an image analysis use case, passes them with the camera
     * selector to c1.a, and then connects the preview to the layout's PreviewView. It runs on the
     * main thread through startScan's listener, so the analyzer and the view changes run there as
     * well.
     */
    public final void bindCamera(c.d.c.b cameraProvider) {
        c0.c_2 optional = c0.c_2.OPTIONAL;

        // build the preview use case
        t1.c_2 previewBuilder = new t1.c_2(w0.A());
        // Both builders start from the empty config returned by w0.A(), and each one checks that
        // options n0.e and n0.g are not both set before it is built, as the exception message
        // describes.
        if (previewBuilder.a.b(n0.e, null) != null && previewBuilder.a.b(n0.g, null) != null) {
            throw new IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.");
        }
        // The value stored under l0.a_4 depends on whether z0.w is already present in the
        // builder's config.
        if (previewBuilder.a.b(z0.w, null) != null) {
            previewBuilder.a.C(l0.a_4, optional, 35);
        } else {
            previewBuilder.a.C(l0.a_4, optional, 34);
        }
        t1 preview = new t1(previewBuilder.b());

        // select the camera by lens facing
        LinkedHashSet<c.d.b.z0> cameraFilters = new LinkedHashSet<>();
        // The selector is built from a single filter, r0 with argument 1, kept in a LinkedHashSet
        // so the filters stay in insertion order.
        cameraFilters.add(new r0(1));
        a1 cameraSelector = new a1(cameraFilters);

        // build the image analysis use case
        h1.c_2 analysisBuilder = new h1.c_2(w0.A());
        // The analysis config gets the value 0 under h0.v before the range check and build, with
        // the same OPTIONAL option priority as the preview.
        analysisBuilder.a.C(h0.v, optional, 0);
        if (analysisBuilder.a.b(n0.e, null) != null && analysisBuilder.a.b(n0.g, null) != null) {
            throw new IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.");
        }
        h1 imageAnalysis = new h1(analysisBuilder.b());

        // attach the analyzer, run on the main thread
        h1.a analyzer = this::analyzeImage;
        Executor mainExecutor = ContextCompat.getMainExecutor(this);
        // Under the use case's lock, the handler gets a wrapper that sends each image with
        // this::analyzeImage to imageAnalysis.w, plus the main executor, so every frame is handled
        // on the main thread. If k was still null, j() runs before k records the analyzer.
        synchronized (imageAnalysis.j) {
            imageAnalysis.i.g();
            i1 analyzerHandler = imageAnalysis.i;
            h1.a wrappedAnalyzer = image -> imageAnalysis.w(analyzer, image);
            synchronized (analyzerHandler.d) {
                analyzerHandler.a = wrappedAnalyzer;
                analyzerHandler.c_4 = mainExecutor;
            }
            if (imageAnalysis.k == null) {
                imageAnalysis.j();
            }
            imageAnalysis.k = analyzer;
        }

        // Both use cases are handed over in one call with the same selector, so preview and
        // analysis share the selected camera.
        b2[] useCases = {preview, imageAnalysis};
        c1.a(this, cameraSelector, useCases);

        // connect the preview use case to the previewView
        PreviewView previewView = findViewById(R.id.activity_top_up_camera_preview);
        a0.m();
        // Old child views are cleared before the new surface provider is installed, so a repeated
        // bind leaves no stale surface in the view.
        previewView.removeAllViews();
        // Each surface request from the preview is forwarded to previewView.f. The provider and
        // executor are stored on the preview before j() is called.
        t1.e_2 surfaceProvider = request -> previewView.f(request);
        Executor previewExecutor = t1.q;
        a0.m();
        preview.k = surfaceProvider;
        preview.l = previewExecutor;
        preview.j();
        // If a completer is waiting, it receives the new provider and executor pair once and is
        // then cleared so it cannot be completed twice. If no completer is waiting but preview.n
        // is set, b_3 is rebuilt from the current config.
        CallbackToFutureAdapter.Completer<Pair<t1.e_2, Executor>> completer = preview.m;
        if (completer != null) {
            completer.set(new Pair<>(preview.k, preview.l));
            preview.m = null;
        } else if (preview.n != null) {
            preview.b_3 = preview.t(preview.e(), (z0) preview.f, preview.n).e();
        }
        // Any existing e0 in preview.o has a() called on it before the final l() call.
        e0 surface = preview.o;
        if (surface != null) {
            surface.a();
        }
        preview.l();
    }

    /**
     * Called for each analysis frame. It skips the frame while scanning is off, wraps the frame as
     * an image for the recognizer, and starts recognition. The listeners added at the end close
     * the frame once a result or failure arrives. A frame that is not yet closed may hold back
     * later frames, so every path here or in a listener ends with close().
     */
    public void analyzeImage(o1 imageProxy) {
        // Frames arriving after a voucher was found are closed at once without any recognition
        // work, until Scan Again sets scanning again.
        if (!scanning) {
            imageProxy.close();
            return;
        }
        // A proxy without an underlying media image has nothing to recognize and is simply closed.
        Image mediaImage = imageProxy.B();
        if (mediaImage == null) {
            imageProxy.close();
            return;
        }

        // convert the rotation in degrees to quarter turns
        int rotation;
        // The recognizer expects rotation in quarter turns, so 90 degrees becomes 1 and 270
        // becomes 3. Any other angle throws.
        switch (imageProxy.k().c()) {
            case 0:
                rotation = 0;
                break;
            case 90:
                rotation = 1;
                break;
            case 180:
                rotation = 2;
                break;
            case 270:
                rotation = 3;
                break;
            default:
                throw new IllegalArgumentException("Rotation must be 0, 90, 180, or 270.");
        }

        // Pass image to an ML Kit Vision API
        a0.t(mediaImage, "Please provide a valid image");
        // As the message says, only JPEG and YUV_420_888 frames are accepted, and each of the two
        // branches below handles one of them.
        a0.j(mediaImage.getFormat() == 256 || mediaImage.getFormat() == 35, "Only JPEG and YUV_420_888 are supported now");
        Image.Plane[] planes = mediaImage.getPlanes();
        d.d.c.m.b.e.a firebaseVisionImage;
        // A JPEG frame has one plane holding the encoded bytes. With no rotation the bytes are
        // wrapped directly. Otherwise they are decoded to a Bitmap and rotated by the quarter-turn
        // count first.
        if (mediaImage.getFormat() == 256) {
            // JPEG image
            if (planes == null || planes.length != 1) {
                throw new IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane");
            }
            ByteBuffer buffer = planes[0].getBuffer();
            int remaining = buffer.remaining();
            byte[] jpegBytes = new byte[remaining];
            // get() advances the buffer position by remaining bytes, so the array is filled
            // completely and decodeByteArray below uses exactly that length.
            buffer.get(jpegBytes);
            if (rotation == 0) {
                firebaseVisionImage = new d.d.c.m.b.e.a(jpegBytes);
            } else {
                Bitmap bitmap = d.d.c.m.b.e.a.a(BitmapFactory.decodeByteArray(jpegBytes, 0, remaining), rotation);
                firebaseVisionImage = new d.d.c.m.b.e.a(bitmap);
            }
        } else {
            // YUV_420_888 image, converted to NV21
            int width = mediaImage.getWidth();
            int height = mediaImage.getHeight();
            int ySize = width * height;
            byte[] nv21 = new byte[ySize / 4 * 2 + ySize];
            // The check shifts V's start forward one byte and U's end back one byte. If the
            // remaining V bytes then equal the U bytes and number uvSize - 2, the planes are views
            // over one interleaved VU block. Both buffers are restored before copying.
            ByteBuffer uBuffer = planes[1].getBuffer();
            ByteBuffer vBuffer = planes[2].getBuffer();
            int vPosition = vBuffer.position();
            int uLimit = uBuffer.limit();
            ((Buffer) vBuffer).position(vPosition + 1);
            ((Buffer) uBuffer).limit(uLimit - 1);
            int vRemaining = vBuffer.remaining();
            int uvSize = ySize * 2 / 4;
            // check whether the U and V planes already overlap as interleaved VU data
            boolean interleaved = vRemaining == uvSize - 2 && vBuffer.compareTo(uBuffer) == 0;
            ((Buffer) vBuffer).position(vPosition);
            ((Buffer) uBuffer).limit(uLimit);
            // In the interleaved case, the Y plane is copied whole, the first V byte goes to index
            // ySize, and uvSize - 1 bytes read from the U plane fill the rest. For 640x480 that is
            // 153599 bytes starting at 307201.
            if (interleaved) {
                planes[0].getBuffer().get(nv21, 0, ySize);
                ByteBuffer uvBuffer = planes[1].getBuffer();
                planes[2].getBuffer().get(nv21, ySize, 1);
                uvBuffer.get(nv21, ySize + 1, uvSize - 1);
            } else {
                // Otherwise each plane is handled separately. Y goes from offset 0 with step 1,
                // and V and U go from ySize and ySize + 1 with step 2, so V comes first in every
                // chroma pair, which is NV21 order.
                eb.a(planes[0], width, height, nv21, 0, 1);
                eb.a(planes[1], width, height, nv21, ySize + 1, 2);
                eb.a(planes[2], width, height, nv21, ySize, 2);
            }
            ByteBuffer nv21Buffer = ByteBuffer.wrap(nv21);
            a0.i(true);
            int imageWidth = mediaImage.getWidth();
            a0.j(imageWidth > 0, "Image buffer width should be positive.");
            int imageHeight = mediaImage.getHeight();
            a0.j(imageHeight > 0, "Image buffer height should be positive.");
            a0.i(rotation == 0 || rotation == 1 || rotation == 2 || rotation == 3);
            // The buffer is wrapped with metadata holding width, height, quarter-turn rotation and
            // format 17, the NV21 format named in the frame-building check further down.
            d.d.c.m.b.e.b metadata = new d.d.c.m.b.e.b(imageWidth, imageHeight, rotation, 17, null);
            firebaseVisionImage = new d.d.c.m.b.e.a(nv21Buffer, metadata);
        }

        // Start text recognition
        c_2 recognizer = textRecognizer;
        // At least one of the on-device recognizer (b) and the cloud recognizer (c_4) must be
        // present. The on-device one is used whenever it exists.
        a0.j(recognizer.b != null || recognizer.c_4 != null, "Either on-device or cloud text recognizer should be enabled.");
        db onDevice = recognizer.b;
        Task<d.d.c.m.b.f.b> task;
        if (onDevice != null) {
            a0.t(firebaseVisionImage, "FirebaseVisionImage can not be null");
            d.d.a.a.m.b frame;
            // The frame is built once per image under the image's own lock and stored in d_4, so
            // later reads return the same frame instead of rebuilding it.
            synchronized (firebaseVisionImage) {
                a0.j(true, "Can't restrict to bitmap-only and NV21 byte buffer-only");
                // build the frame once and cache it on the image
                if (firebaseVisionImage.d_4 == null) {
                    d.d.a.a.m.b newFrame = new d.d.a.a.m.b(null);
                    if (firebaseVisionImage.b != null) {
                        int frameRotation;
                        // Buffer data must be NV21 or YV12. YV12 data is copied out from the start
                        // of the buffer, converted by eb.d, and the metadata is replaced with an
                        // NV21 copy that keeps the same size and rotation.
                        if (firebaseVisionImage.c_4.d != 17) {
                            if (firebaseVisionImage.c_4.d != 842094169) {
                                throw new IllegalStateException("Must be one of: IMAGE_FORMAT_NV21, IMAGE_FORMAT_YV12");
                            }
                            // convert YV12 data to NV21
                            ByteBuffer yv12Buffer = firebaseVisionImage.b;
                            ((Buffer) yv12Buffer).rewind();
                            int limit = yv12Buffer.limit();
                            byte[] yv12Bytes = new byte[limit];
                            frameRotation = 0;
                            yv12Buffer.get(yv12Bytes, 0, limit);
                            firebaseVisionImage.b = ByteBuffer.wrap(eb.d(yv12Bytes));
                            a0.i(true);
                            int convertedWidth = firebaseVisionImage.c_4.a;
                            a0.j(convertedWidth > 0, "Image buffer width should be positive.");
                            int convertedHeight = firebaseVisionImage.c_4.b;
                            a0.j(convertedHeight > 0, "Image buffer height should be positive.");
                            int convertedRotation = firebaseVisionImage.c_4.c;
                            a0.i(convertedRotation == 0 || convertedRotation == 1 || convertedRotation == 2 || convertedRotation == 3);
                            firebaseVisionImage.c_4 = new d.d.c.m.b.e.b(convertedWidth, convertedHeight, convertedRotation, 17, null);
                        } else {
                            frameRotation = 0;
                        }
                        ByteBuffer imageData = firebaseVisionImage.b;
                        int frameWidth = firebaseVisionImage.c_4.a;
                        int frameHeight = firebaseVisionImage.c_4.b;
                        int sourceFormat = firebaseVisionImage.c_4.d;
                        int frameFormat;
                        // Source formats other than NV21 and YV12 map to 0, which the format check
                        // below then rejects.
                        if (sourceFormat != 17) {
                            if (sourceFormat != 842094169) {
                                frameFormat = 0;
                            } else {
                                frameFormat = 842094169;
                            }
                        } else {
                            frameFormat = 17;
                        }
                        if (imageData == null) {
                            throw new IllegalArgumentException("Null image data supplied.");
                        }
                        // The buffer must hold at least one byte per pixel, so a 640x480 frame
                        // needs a capacity of at least 307200.
                        if (imageData.capacity() < frameWidth * frameHeight) {
                            throw new IllegalArgumentException("Invalid image data size.");
                        }
                        if (frameFormat != 16 && frameFormat != 17 && frameFormat != 842094169) {
                            String message = new StringBuilder(37).append("Unsupported image format: ").append(frameFormat).toString();
                            throw new IllegalArgumentException(message);
                        }
                        newFrame.b = imageData;
                        d.d.a.a.m.b.a frameMetadata = newFrame.a;
                        frameMetadata.a = frameWidth;
                        frameMetadata.b = frameHeight;
                        frameMetadata.e = frameFormat;
                        int imageRotation = firebaseVisionImage.c_4.c;
                        // The stored quarter-turn rotation is copied to the frame. Values outside
                        // 0 to 3 throw, and 0 leaves the default of 0 set above.
                        if (imageRotation != 0) {
                            if (imageRotation != 1) {
                                if (imageRotation != 2) {
                                    if (imageRotation != 3) {
                                        String message = new StringBuilder(29).append("Invalid rotation: ").append(imageRotation)
                                                .toString();
                                        throw new IllegalArgumentException(message);
                                    }
                                    frameRotation = 3;
                                } else {
                                    frameRotation = 2;
                                }
                            } else {
                                frameRotation = 1;
                            }
                        }
                        newFrame.a.d = frameRotation;
                    } else {
                        // Images built from JPEG data have no buffer, so their Bitmap and its size
                        // are used instead.
                        Bitmap bitmap = firebaseVisionImage.c();
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        newFrame.c = bitmap;
                        d.d.a.a.m.b.a frameMetadata = newFrame.a;
                        frameMetadata.a = bitmapWidth;
                        frameMetadata.b = bitmapHeight;
                    }
                    long timestamp = firebaseVisionImage.f;
                    newFrame.a.c = timestamp;
                    // A frame must carry either buffer data or a Bitmap. Without one, no
                    // recognition can run.
                    if (newFrame.b == null && newFrame.c == null) {
                        throw new IllegalStateException("Missing image data.  Call either setBitmap or setImageData to specify the image");
                    }
                    firebaseVisionImage.d_4 = newFrame;
                }
                frame = firebaseVisionImage.d_4;
            }
            d.d.a.a.m.b.a frameMetadata = frame.a;
            // Frames smaller than 32 pixels on either side are never sent to the on-device
            // recognizer. They get a failed task, which the failure listener closes.
            if (frameMetadata.a >= 32 && frameMetadata.b >= 32) {
                task = onDevice.c_4.b(onDevice.b, new fb(firebaseVisionImage, frame));
            } else {
                d.d.c.m.a.a error = new d.d.c.m.a.a("Image width and height should be at least 32!", 3);
                task = Tasks.forException(error);
            }
        } else {
            boolean rotated = false;
            gb cloud = recognizer.c_4;
            w8 textDetect = w8.CLOUD_TEXT_DETECT;
            // The cloud path picks document text detection when cloud.g.a equals 2, and plain text
            // detection otherwise.
            w8 detectType = cloud.g.a == 2 ? w8.CLOUD_DOCUMENT_TEXT_DETECT : textDetect;
            ha.a(cloud.f, 1).b(p6.p(), detectType);
            a0.t(firebaseVisionImage, "Input image can not be null");
            int imageWidth;
            int imageHeight;
            if (firebaseVisionImage.c_4 != null) {
                // For rotations of 1 or 3 quarter turns the width and height are swapped, so the
                // size limits below apply to the image as it will be read.
                if (firebaseVisionImage.c_4.c == 1 || firebaseVisionImage.c_4.c == 3) {
                    rotated = true;
                }
                d.d.c.m.b.e.b metadata = firebaseVisionImage.c_4;
                imageWidth = rotated ? metadata.b : metadata.a;
                imageHeight = rotated ? firebaseVisionImage.c_4.a : firebaseVisionImage.c_4.b;
            } else {
                imageWidth = firebaseVisionImage.c().getWidth();
                imageHeight = firebaseVisionImage.c().getHeight();
            }
            // scale the image down to fit within 1024x768
            float scale = Math.min((float) 1024 / imageWidth, (float) 768 / imageHeight);
            byte[] imageBytes;
            // The scale fits the image inside 1024x768. For 1920x1080 it is min(0.533, 0.711) =
            // 0.533, giving about 1024x576. For 640x480 it would be 1.6, so the bytes are sent
            // unscaled and the scale is reset to 1.
            if (scale < 1.0F) {
                Bitmap bitmap = firebaseVisionImage.c();
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                imageBytes = eb.b(Bitmap.createBitmap(bitmap, 0, 0, firebaseVisionImage.a_4.getWidth(), firebaseVisionImage.a_4.getHeight(), matrix, true));
            } else {
                imageBytes = firebaseVisionImage.b(true);
                scale = 1.0F;
            }
            Pair<byte[], Float> scaledImage = Pair.create(imageBytes, scale);
            // Missing image bytes mean the conversion failed, so the cloud request is skipped in
            // favor of a failed task.
            if (scaledImage.first != null) {
                List requestItems = Collections.singletonList(cloud.c_4);
                ca cloudClient = cloud.d_4;
                ya cloudRequest = cloud.b;
                byte[] scaledBytes = scaledImage.first;
                float scaleValue = scaledImage.second;
                u4 cloudOptions = cloud.e;
                task = cloudClient.b(cloudRequest, new wa(scaledBytes, scaleValue, requestItems, cloudOptions));
            } else {
                d.d.c.m.a.a error = new d.d.c.m.a.a("Can not convert the image format", 3);
                task = Tasks.forException(error);
            }
        }

        // Runs on the main thread when recognition succeeds. scanning is checked again because
        // another frame's result may already have found a voucher while this one was in progress.
        OnSuccessListener<d.d.c.m.b.f.b> listener = visionText -> {
            final SimCallPlacer.Carrier gtt = SimCallPlacer.Carrier.GTT;
            if (!scanning) {
                imageProxy.close();
                return;
            }
            // Spaces are removed from each block before checking, so "1234 5678 9012" counts as 12
            // digits. A block must be all digits and, like typed input, have exactly 12 characters
            // for Carrier.GTT or 12 to 13 for the other carrier.
            List<d.d.c.m.b.f.b.d_2> textBlocks = visionText.a();
            for (int i = 0; i < textBlocks.size(); i++) {
                // remove any spaces
                String block = textBlocks.get(i).a().replace(" ", "");
                // determine if the block is a valid voucher number
                boolean valid =
                        network == gtt ?
                                block.length() == 12
                                        && TextUtils.isDigitsOnly(block) :
                                (block.length() == 12 || block.length() == 13)
                                        && TextUtils.isDigitsOnly(block);
                // Only the first matching block is used. Clearing scanning stops later frames and
                // pending results from dialing a second time.
                if (valid) {
                    scanning = false;
                    Toast.makeText(TopUpActivity.this, "Detected Voucher: " + block,
                            Toast.LENGTH_LONG).show();
                    imageProxy.close();
                    scanAgainButton.setVisibility(View.VISIBLE);
                    // The scanned number goes through the same dialCode path as typed input, so
                    // the same permission handling applies.
                    dialCode((network == gtt ? "*110*" : "*121*") + block + "#");
                    return;
                }
            }
            // With no matching block the frame is still closed, so the next frame can be analyzed.
            imageProxy.close();
        };
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);

        // A failed recognition, including the too-small and conversion errors above, only closes
        // the frame, and scanning goes on with the next frame.
        task.addOnFailureListener(TaskExecutors.MAIN_THREAD, e -> imageProxy.close());
    }
}
