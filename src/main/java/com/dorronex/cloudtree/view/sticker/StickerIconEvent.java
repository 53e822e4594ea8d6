package com.dorronex.cloudtree.view.sticker;

import android.view.MotionEvent;

/**
 * Touch handlers for a sticker icon's down, move and up events, each given the StickerView and the
 * MotionEvent.
 */
public interface StickerIconEvent {
  void onActionDown(StickerView stickerView, MotionEvent event);

  void onActionMove(StickerView stickerView, MotionEvent event);

  void onActionUp(StickerView stickerView, MotionEvent event);
}
