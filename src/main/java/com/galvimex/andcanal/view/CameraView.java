/*
 * ImageButton that exposes three boolean flags (loading, new, playing) as custom drawable states,
 * so a state-list drawable can change its look. Each setter stores its flag only on a real change
 * and calls refreshDrawableState. That makes the framework call onCreateDrawableState again, which
 * merges in the active states. reset clears all three flags at once.
 */
package com.galvimex.andcanal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.galvimex.andcanal.R;

public class CameraView extends ImageButton {

  public static final int[] STATE_PLAYING = {R.attr.state_playing};

  public static final int[] STATE_LOADING = {R.attr.state_loading};

  public static final int[] STATE_IS_NEW = {R.attr.state_new};

  /**
   * These fields are public; writing them directly skips refreshDrawableState, so the drawable
   * does not show the change until some later refresh.
   */
  public boolean isLoading = false, isPlaying = false, isNew = false;

  public CameraView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs);
  }

  public CameraView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public CameraView(Context context) {
    super(context);
    init(null);
  }

  public void reset() {
    isLoading = false;
    isPlaying = false;
    isNew = false;
    refreshDrawableState();
  }

  public void setLoading(boolean isLoading) {
    if (isLoading != this.isLoading) {
      this.isLoading = isLoading;
      refreshDrawableState();
    }
  }

  /**
   * Besides refreshing the drawable state, this also forces a redraw and a new layout pass.
   */
  public void setPlaying(boolean play) {
    if (this.isPlaying != play) {
      this.isPlaying = play;
      refreshDrawableState();
      invalidate();
      requestLayout();
    }
  }

  public void setIsNew(boolean isNew) {
    if (this.isNew != isNew) {
      this.isNew = isNew;
      refreshDrawableState();
    }
  }

  /**
   * mergeDrawableStates writes into the free slots at the end of the array, so all three flags set
   * at once need the three reserved slots; any unset flag leaves its slot empty.
   */
  @Override
  public int[] onCreateDrawableState(int extraSpace) {
    // room for the loading, new and playing states
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 3);
    if (isLoading) {
      mergeDrawableStates(drawableState, STATE_LOADING);
    }
    if (isNew) {
      mergeDrawableStates(drawableState, STATE_IS_NEW);
    }
    if (isPlaying) {
      mergeDrawableStates(drawableState, STATE_PLAYING);
    }
    return drawableState;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  private void init(AttributeSet attrs) {
  }

}
