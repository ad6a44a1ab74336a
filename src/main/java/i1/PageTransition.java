package i1;

/** The transition a page opens with; Navigator passes none yet. */
public final class PageTransition {

    private PageTransition() {
    }
}
