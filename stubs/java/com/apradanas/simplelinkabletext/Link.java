// Stand-in for apradanas's SimpleLinkableText library (com.apradanas.simplelinkabletext), which is
// not served here. A plain stand-in: how the text matching a pattern is styled.
package com.apradanas.simplelinkabletext;

import java.util.regex.Pattern;

public class Link {

    /**
     * In the order of Typeface's NORMAL, BOLD, ITALIC, BOLD_ITALIC, so ordinal() is the style.
     */
    public enum TextStyle { NORMAL, BOLD, ITALIC, BOLD_ITALIC }

    public Pattern pattern;
    public boolean underlined;
    public TextStyle textStyle = TextStyle.NORMAL;
    public int color;

    public Link(Pattern pattern) {
        this.pattern = pattern;
    }

    public Link setUnderlined(boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    public Link setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
        return this;
    }

    public Link setTextColor(int color) {
        this.color = color;
        return this;
    }
}
