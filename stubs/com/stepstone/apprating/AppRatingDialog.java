// Small working replacement for the rating-dialog library: a title, a description, five stars at
// the default rating with the chosen star's note, a comment field and two buttons, reported to the
// activity, which must be its RatingDialogListener.
package com.stepstone.apprating;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.List;

public class AppRatingDialog {

    private final Activity activity;
    private final Builder builder;

    private AppRatingDialog(Activity activity, Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    public void show() {
        final RatingDialogListener listener = (RatingDialogListener) activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView description = new TextView(activity);
        description.setText(builder.description);
        layout.addView(description);
        final RatingBar stars = new RatingBar(activity);
        final TextView note = new TextView(activity);
        stars.setNumStars(5);
        stars.setStepSize(1);
        stars.setOnRatingBarChangeListener((bar, rating, fromUser) ->
                note.setText(rating >= 1 ? builder.notes.get((int) rating - 1) : ""));
        stars.setRating(builder.defaultRating);
        layout.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(note);
        final EditText comment = new EditText(activity);
        comment.setHint(builder.hint);
        layout.addView(comment);
        // No neutral button is added, so onNeutralButtonClicked is never called here, though the
        // library's Builder can set a neutral button text.
        new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setView(layout)
                .setPositiveButton(builder.positiveText, (dialog, which) ->
                        listener.onPositiveButtonClicked((int) stars.getRating(), comment.getText().toString()))
                .setNegativeButton(builder.negativeText, (dialog, which) -> listener.onNegativeButtonClicked())
                .show();
    }

    public static class Builder {

        private int positiveText, negativeText, defaultRating, title, description, hint;
        private List<String> notes;

        public Builder setPositiveButtonText(int positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeButtonText(int negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setNoteDescriptions(List<String> notes) {
            this.notes = notes;
            return this;
        }

        public Builder setDefaultRating(int defaultRating) {
            this.defaultRating = defaultRating;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(int description) {
            this.description = description;
            return this;
        }

        public Builder setHint(int hint) {
            this.hint = hint;
            return this;
        }

        public AppRatingDialog create(Activity activity) {
            return new AppRatingDialog(activity, this);
        }
    }
}
