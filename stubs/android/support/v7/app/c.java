/*
 * Stand-in for the support library's dialog under the short name the screens call,
 * android.support.v7.app.c and its builder c.a, which no served package holds. It hands on to
 * the platform's android.app.AlertDialog.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c extends AlertDialog {

    c(Context context) {
        super(context);
    }

    /**
     * The builder: b(message), a(positive listener), b(negative listener), a() builds.
     */
    public static class a {
        private final Context context;
        private CharSequence message;
        private DialogInterface.OnClickListener positive;
        private DialogInterface.OnClickListener negative;

        public a(Context context) {
            this.context = context;
        }

        public a b(CharSequence message) {
            this.message = message;
            return this;
        }

        public a a(DialogInterface.OnClickListener listener) {
            this.positive = listener;
            return this;
        }

        public a b(DialogInterface.OnClickListener listener) {
            this.negative = listener;
            return this;
        }

        public c a() {
            c dialog = new c(context);
            dialog.setMessage(message);
            dialog.setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), positive);
            dialog.setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), negative);
            return dialog;
        }
    }
}
