package com.mobsandgeeks.ui;

public final class R {
    public static final class attr {
        /**  custom font characteristics 
         <p>May be a string value, such as "<code>serif</code>", 
"<code>sans</code>" or "<code>mono</code>".
         */
        public static final int customTypeface = 0x7f01006a;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020134;
    }
    public static final class string {
        public static final int app_name = 0x7f0b000d;
    }
    public static final class styleable {
        /** Attributes that can be used with a TypefaceTextView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #TypefaceTextView_customTypeface com.elvezo.android:customTypeface}</code></td><td> custom font characteristics </td></tr>
           </table>
           @see #TypefaceTextView_customTypeface
         */
        public static final int[] TypefaceTextView = {
            0x7f01006a
        };
        /**
          <p>This symbol is the offset where the {@link com.mobsandgeeks.ui.R.attr#customTypeface}
          attribute's value can be found in the {@link #TypefaceTextView} array.


          <p>May be a string value, such as "<code>serif</code>", 
"<code>sans</code>" or "<code>mono</code>".
          @attr name com.elvezo:customTypeface
        */
        public static final int TypefaceTextView_customTypeface = 0;
    };
}
