/*
 * Builds its two children in the XML-inflation constructor, so a layout file only declares it
 * empty. Its only state is its visibility, switched between GONE and VISIBLE, and Retry does
 * whatever listener the owner last set.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "Something went wrong" with a Retry button; hidden until setError().
 */
public class ErrorLayout extends LinearLayout {
    public Button retryButton;

    public ErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView messageText = new TextView(context);
        messageText.setText("Something went wrong");
        addView(messageText);
        retryButton = new Button(context);
        retryButton.setText("Retry");
        addView(retryButton);
        // GONE, not INVISIBLE, so the hidden layout takes no space.
        setVisibility(GONE);
    }

    public void setError() {
        setVisibility(VISIBLE);
    }

    public void hideError() {
        setVisibility(GONE);
    }

    public void setOnRetryButtonClickListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}
