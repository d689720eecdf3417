/*
 * A self-drawn PIN entry that acts as its own text editor. Tapping it focuses it and shows the
 * soft keyboard. The input connection's commits and deletes, like hardware key events, go through
 * append and deleteLast, which enforce the six-character limit and the digit-only rule for NUMBER.
 * notifyChanged then redraws and informs the listener. mPasswordType also picks the keyboard type
 * and the initial visibility, and onDraw renders the boxes with either dots or characters.
 */
package com.lib.gridpasswordview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/**
 * A row of six boxes for a PIN. It takes text from the soft keyboard (or key events) itself,
 * shows a dot per character (or the character when visible), and reports each change and a
 * full row to its listener.
 */
public class GridPasswordView extends View implements PasswordView {

    private static final int MAX_LENGTH = 6;

    public interface OnPasswordChangedListener {
        /** Called whenever the text changes. */
        void onChanged(String psw);

        /** Called when all six boxes are filled. */
        void onMaxLength(String psw);
    }

    /**
     * The only store of the entered text; append and setPassword keep it at MAX_LENGTH or less.
     */
    private final StringBuilder mPassword = new StringBuilder();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PasswordType mPasswordType = PasswordType.NUMBER;
    private boolean mPasswordVisible;
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(Util.dp2px(context, 1));
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(Util.dp2px(context, 20));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken as given; an unspecified width falls back to 48dp per box.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = Util.dp2px(getContext(), 48) * MAX_LENGTH;
        }
        // Height aims for square boxes at most 48dp tall: width 1080 at density 3 gives 1080 / 6 =
        // 180, which is capped at 144.
        int height = resolveSize(Math.min(width / MAX_LENGTH, Util.dp2px(getContext(), 48)), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / MAX_LENGTH;
        // Insets the border by half the stroke so it isn't clipped at the view's edges.
        float half = mLinePaint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mLinePaint);
        for (int i = 1; i < MAX_LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, getHeight(), mLinePaint);
        }
        float cy = getHeight() / 2f;
        for (int i = 0; i < mPassword.length(); i++) {
            float cx = cell * i + cell / 2;
            if (mPasswordVisible) {
                // Shifts the baseline by half of ascent plus descent so the glyph is vertically
                // centred on cy.
                canvas.drawText(String.valueOf(mPassword.charAt(i)), cx,
                        cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
            } else {
                // Hidden characters show as dots one eighth of the smaller of box width and
                // height.
                canvas.drawCircle(cx, cy, Math.min(cell, getHeight()) / 8, mTextPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Opens the keyboard only on finger lift and only when enabled; the event is consumed
        // either way.
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
            requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
        return true;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Tells the input method framework that this view accepts text, so the keyboard connects
        // to it.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The keyboard type follows the password type in force when the connection is created.
        outAttrs.inputType = mPasswordType == PasswordType.NUMBER
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        // Passing false creates a connection without its own editable buffer, so the text lives
        // only in mPassword.
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                // Each committed character is filtered separately, so committing 12a34 in NUMBER
                // mode stores 1234.
                for (int i = 0; i < text.length(); i++) {
                    append(text.charAt(i));
                }
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Removes one character from the end per count of beforeLength; afterLength is not
                // used, since input only ever grows at the end.
                for (int i = 0; i < beforeLength; i++) {
                    deleteLast();
                }
                return true;
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteLast();
            return true;
        }
        // For hardware keys, values up to space, including 0 for non-printing keys, fall through
        // to the default handling.
        int c = event.getUnicodeChar();
        if (c > ' ') {
            append((char) c);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void append(char c) {
        // Input past six characters, or a non-digit in NUMBER mode, is dropped without notifying.
        if (mPassword.length() >= MAX_LENGTH
                || (mPasswordType == PasswordType.NUMBER && (c < '0' || c > '9'))) {
            return;
        }
        mPassword.append(c);
        notifyChanged();
    }

    private void deleteLast() {
        if (mPassword.length() > 0) {
            mPassword.deleteCharAt(mPassword.length() - 1);
            notifyChanged();
        }
    }

    /**
     * The view redraws even without a listener. onChanged runs on every change, and onMaxLength
     * follows it whenever the text reaches six characters, including through setPassword.
     */
    private void notifyChanged() {
        invalidate();
        if (mListener == null) {
            return;
        }
        String psw = mPassword.toString();
        mListener.onChanged(psw);
        if (psw.length() == MAX_LENGTH) {
            mListener.onMaxLength(psw);
        }
    }

    @Override
    public void setPasswordType(PasswordType passwordType) {
        mPasswordType = passwordType;
        // Visibility is set again from the type each time, overriding any earlier
        // setPasswordVisibility.
        mPasswordVisible = passwordType == PasswordType.TEXTVISIBLE || passwordType == PasswordType.TEXTWEB;
        invalidate();
    }

    @Override
    public void clearPassword() {
        mPassword.setLength(0);
        // Clearing also notifies, so the listener gets onChanged with an empty string.
        notifyChanged();
    }

    @Override
    public void setPasswordVisibility(boolean isVisible) {
        mPasswordVisible = isVisible;
        invalidate();
    }

    @Override
    public String getPassWord() {
        return mPassword.toString();
    }

    @Override
    public void setPassword(String pwStr) {
        mPassword.setLength(0);
        if (pwStr != null) {
            // Longer text is cut to six characters; only the length is enforced here, not the
            // NUMBER digit rule.
            mPassword.append(pwStr.length() > MAX_LENGTH ? pwStr.substring(0, MAX_LENGTH) : pwStr);
        }
        notifyChanged();
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!mPasswordVisible);
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }
}
