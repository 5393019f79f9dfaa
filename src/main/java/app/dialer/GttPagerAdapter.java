package app.dialer;

import c.l.a.j;
import c.l.a.q;

public class GttPagerAdapter extends q {

    public GttPagerAdapter(j fm) {
        // Adds no members of its own; fm and a fixed 1 go straight to q.
        super(fm, 1);
    }
}
