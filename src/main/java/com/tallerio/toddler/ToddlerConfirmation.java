/*
 * Guards an action behind a shape-button puzzle. It shows a dialog with six shape buttons that
 * share one listener, and the action runs only if the first four taps are star, triangle, circle
 * and square in that order. Any other four taps close the dialog and show a toast instead. Each
 * call builds a fresh dialog and listener, so tap history never carries over.
 */
package com.tallerio.toddler;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ToddlerConfirmation {
    private Context context;

    public ToddlerConfirmation(Context context) {
        this.context = context;
    }

    public void performActionWithConfirmation(Runnable action) {
        final Dialog dialog = new Dialog(context);

        // Back dismisses the dialog without running the action.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.confirm_dialog);
        dialog.setTitle(R.string.confirm_title);

        ConfirmButtonListener listener = new ConfirmButtonListener(action, dialog);
        dialog.findViewById(R.id.confirm_star_btn).setOnClickListener(listener);
        dialog.findViewById(R.id.confirm_plus_btn).setOnClickListener(listener);
        dialog.findViewById(R.id.confirm_circle_btn).setOnClickListener(listener);
        dialog.findViewById(R.id.confirm_square_btn).setOnClickListener(listener);
        dialog.findViewById(R.id.confirm_hexagon_btn).setOnClickListener(listener);
        dialog.findViewById(R.id.confirm_triangle_btn).setOnClickListener(listener);

        dialog.show();
    }

    private class ConfirmButtonListener implements View.OnClickListener {
        /**
         * Holds four ids, so the check happens on the fourth tap.
         */
        private List<Integer> expectedSequence = new ArrayList<Integer>();
        private List<Integer> actualSequence = new ArrayList<Integer>();
        private Runnable action;
        private Dialog dialog;

        private ConfirmButtonListener(Runnable action, Dialog dialog) {
            this.action = action;
            this.dialog = dialog;

            expectedSequence.add(R.id.confirm_star_btn);
            expectedSequence.add(R.id.confirm_triangle_btn);
            expectedSequence.add(R.id.confirm_circle_btn);
            expectedSequence.add(R.id.confirm_square_btn);
        }

        public void onClick(View view) {
            actualSequence.add(view.getId());
            // For example, star, circle, triangle, square fills four entries, dismisses the dialog
            // and fails the ordered equals, which shows the toast. A tap on plus or hexagon
            // anywhere in the four makes the check fail, because neither id is in the expected
            // list.
            if (actualSequence.size() >= expectedSequence.size()) {
                dialog.dismiss();
                if (actualSequence.equals(expectedSequence)) {
                    action.run();
                } else {
                    Toast.makeText(context, R.string.bad_confirm_sequence, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
