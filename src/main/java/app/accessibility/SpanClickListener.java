/*
 * Declares a callback that receives a view and a BundleHolder, plus seven empty final BundleHolder
 * subclasses that differ only by type, so a listener can branch on the holder's class and read its
 * Bundle.
 */
package app.accessibility;

import android.os.Bundle;
import android.view.View;

public interface SpanClickListener {
    boolean onSpanClick(View view, BundleHolder obj);

    final class ActionSpanD extends BundleHolder {
    }

    final class ActionSpanF extends BundleHolder {
    }

    final class ActionSpanE extends BundleHolder {
    }

    final class ActionSpanH extends BundleHolder {
    }

    final class ActionSpanG extends BundleHolder {
    }

    final class ActionSpanC extends BundleHolder {
    }

    final class ActionSpanB extends BundleHolder {
    }

    abstract class BundleHolder {
        /**
         * Package-private and null until setBundle is called; code in this package reads it
         * directly.
         */
        Bundle bundle;

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }
    }
}
