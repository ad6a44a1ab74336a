/*
 * Class that cannot be instantiated and has no members besides its private constructor.
 */
package navigation;

/** The transition a page opens with; Navigator passes none yet. */
public final class PageTransition {

    private PageTransition() {
    }
}
