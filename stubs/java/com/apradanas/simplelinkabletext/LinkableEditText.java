// Stand-in for apradanas's SimpleLinkableText library (com.apradanas.simplelinkabletext), which is
// not served here. A plain stand-in: an EditText that styles every match of its links as the text
// changes.
package com.apradanas.simplelinkabletext;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class LinkableEditText extends AppCompatEditText {
    public ArrayList<Link> links = new ArrayList<>();
    public ArrayList<Object> spans = new ArrayList<>();

    public LinkableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                for (Object span : spans) {
                    text.removeSpan(span);
                }
                spans.clear();
                for (Link link : links) {
                    Matcher matcher = link.pattern.matcher(text);
                    while (matcher.find()) {
                        addSpan(text, new ForegroundColorSpan(link.color), matcher);
                        if (link.textStyle != Link.TextStyle.NORMAL) {
                            addSpan(text, new StyleSpan(link.textStyle.ordinal()), matcher);
                        }
                        if (link.underlined) {
                            addSpan(text, new UnderlineSpan(), matcher);
                        }
                    }
                }
            }
        });
    }

    /**
     * Adds a link; it styles the text from the next change on.
     */
    public void addLink(Link link) {
        links.add(link);
    }

    public void addSpan(Editable text, Object span, Matcher matcher) {
        text.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans.add(span);
    }
}
