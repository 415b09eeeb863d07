/*
 * Rewrites its own text once its width is known. Words are packed greedily into lines, words
 * beyond the line limit pile onto the final line, and that final line is shortened in the middle
 * with an ellipsis. onLayout() runs the first pass and sets afterLayout, after which every
 * setText() repeats it. mText keeps the last rewritten text so that the setText() issued by the
 * rewrite itself does not start another pass.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvimex.andcanal.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * This class adds "Middle-Ellipsis" capabilities to the regular {@link TextView}.
 *
 * Words are wrapped onto up to {@code mMaxLines} lines and the last line is ellipsized
 * in the middle.
 *
 */
public class MiddleEllipsizedTextView extends TextView {

  private TextPaint mPaint;
  /**
   * The last text this view produced; checkTextLength() does nothing while the current text equals
   * it.
   */
  private CharSequence mText;

  private int mMaxLines = 2;

  /**
   * Stays false until the first layout, because the width is 0 before then and wrapping cannot be
   * measured.
   */
  private boolean afterLayout = false;

  private static final String SPACE = " ";

  public MiddleEllipsizedTextView(final Context context, final AttributeSet attrs,
                                  final int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public MiddleEllipsizedTextView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public MiddleEllipsizedTextView(final Context context) {
    super(context);
    init(context);
  }

  private void init(Context c) {
    // Set by default to Arial typeface
    setTypeface(AppSettings.getFont(getContext(), AppSettings.FontType.ARIAL));
  }

  /**
   * Only stores the wrap limit read by checkTextLength(); super.setMaxLines() is not called.
   */
  @Override
  public void setMaxLines(final int maxlines) {
    mMaxLines = maxlines;
  }


  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // The layout has just fixed getWidth(), which the wrapping needs.
    checkTextLength();
    afterLayout = true;
  }

  @Override
  public void setText(final CharSequence text, final BufferType type) {
    super.setText(text, type);
    if(afterLayout) {
      checkTextLength();
    }
  }

  private void checkTextLength() {
    if (mText == null || !mText.equals(getText())) {
      // The paint is built once, with the Arial face and the text size current at that moment.
      if (mPaint == null) {
        mPaint = new TextPaint();
        mPaint.setTypeface(AppSettings.getFont(getContext(), AppSettings.FontType.ARIAL));
        mPaint.setTextSize(getTextSize());
      }
      int linesCount = 0;

      final int textViewWidth = getWidth();
      // The width available for text, inside padding and compound drawables.
      final int want = textViewWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
      final int unpaddedWidth = want;

      final CharSequence inputSequence = getText();
      // Splitting on a single space means repeated spaces yield empty words, which measure 0 but
      // still get a trailing space.
      final String[] splits = inputSequence.toString().split(SPACE);

      int i = 0;
      float totalWidthLine = 0;
      float widthLine;

      StringBuilder firstLine = new StringBuilder();

      List<String> lines = new ArrayList<>();
      while (i < splits.length) {
        widthLine = mPaint.measureText(splits[i]);
        // A word fits while the summed word widths stay under the width less a 10-pixel margin.
        // The appended spaces are not measured.
        if(totalWidthLine + widthLine < (unpaddedWidth - 10)) {
          firstLine.append(splits[i]).append(SPACE);
          totalWidthLine += widthLine;
        } else {
          linesCount++;
          // With mMaxLines 2, the first overflow closes line one and starts a new line. Every
          // later overflow takes linesCount to 2 or more, so its word is appended to that last
          // line instead.
          if(linesCount >= mMaxLines)  {
            firstLine.append(splits[i]).append(SPACE);
            totalWidthLine += widthLine;
          } else {
            lines.add(firstLine.toString());
            firstLine.setLength(0);
            firstLine.append(splits[i]).append(SPACE);
            totalWidthLine = widthLine;
          }
        }
        i++;
      }
      lines.add(firstLine.toString());
      firstLine.setLength(0);

      for(int j = 0; j < lines.size(); j++) {
        String line = lines.get(j);
        if (j == lines.size() - 1) {
          // Only the last line is ellipsized, cut to the full unpadded width with the ellipsis in
          // the middle. Earlier lines are joined as they are, with no line separators added.
          firstLine.append(TextUtils.ellipsize(line, mPaint, unpaddedWidth, TextUtils.TruncateAt.MIDDLE));
        } else {
          firstLine.append(line);
        }
      }

      mText = firstLine.toString();
      // This call re-enters checkTextLength() through the setText override. The comparison with
      // mText at the top is what stops that nested call from wrapping again.
      setText(mText);
    }
  }



}
