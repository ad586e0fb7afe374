/*
 * Runs a pan-and-zoom slideshow inside a container. Each call to animate adds a new ImageView
 * holding the bitmap on top, starts a fade-in, scale and linear pan on it, and then polls elapsed
 * time every 200 ms on the container's queue. Once the first pass passes 2 s, a later pass reaches
 * 90% of the duration, or interrupt is called, finishRunnable recycles the previous picture's
 * bitmap, removes the previous view, and notifies the listener. The garbage object returned by
 * each call is what the next call must be handed, so the old picture stays under the new one until
 * the new one has faded in.
 */
package net.braremex.flava.animation;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

import net.braremex.flava.BitmapManager;
import net.braremex.flava.view.RecyclableDrawable;

public class KenBurnsEffect {
  /**
   * Milliseconds for the scale and pan; the fade-in gets a tenth of it.
   */
  private int animationDuration = 10000;
  /**
   * Starting scale of every picture, and the factor by which the picture is enlarged past the size
   * that fits the container.
   */
  private float animationRatio = 1.2f;
  private int animationCount = 0;
  private AnimationSet animationSet;
  private KenBurnsEffectAnimationListener animationListener;
  
  KenBurnsEffectGarbage garbage;
  ViewGroup container;
  
  boolean interrupted = false;
  long startTime = 0;
  boolean firstPass = true;
  
  boolean stopRequested  = false;
  
  /**
   * Rechecks itself every 200 ms until the pass is done. With the default 10000 ms duration, a
   * later pass finishes at 9000 ms (duration - duration/10), and the first pass always at 2000 ms.
   */
  Runnable progressChecker = new Runnable() {
    public void run() {
      long times = (System.currentTimeMillis() - startTime);
      if ((times <= (firstPass ? 2000 : animationDuration - animationDuration/10)) && !interrupted){
          container.postDelayed(progressChecker, 200);
      } else {
        // Resets the flags so that the next pass uses the full timing and an earlier interrupt
        // does not cut it short.
        firstPass = false;
        interrupted = false;
        container.post(finishRunnable);
      }
    }
  };

  /**
   * Disposes of the picture from the previous call and then hands control to the listener. garbage
   * is dereferenced without a null check, so animate must have been given a non-null
   * previousGarbage; a no-argument KenBurnsEffectGarbage, whose fields are null, passes both
   * checks.
   */
  Runnable finishRunnable = new Runnable() {
    public void run() {
      if (garbage.image != null) {
          BitmapManager.recycleBitmap(garbage.image);
      }
      garbage.image = null;
      
      if(garbage.imageView != null) {
        garbage.imageView.setVisibility(View.GONE);
        container.removeView(garbage.imageView);
      }
      
      if (animationListener != null) {
        animationListener.onAnimationing();
      }
      
    }
  };
  
  
  /**
   * @param parentView
   *    ViewGroup 를 이용하실때는 사이즈를 꼭 설정해주셔야 합니다.
   * @param previousGarbage   이전 화면에서 남은 찌꺼기들을 여기로 주시면 됩니다.;
   * @param bitmap
   * @return here is garbage; 다음 애니메이션을 위해 오브젝트들을 생성, 전송합니다.
   */
  public KenBurnsEffectGarbage animate(ViewGroup parentView, KenBurnsEffectGarbage previousGarbage, Bitmap bitmap) {
    float pictureWidth = parentView.getWidth();
    float pictureHeight = parentView.getHeight();
    float newPictureWeight = -1f;
    float newPictureHeight = -1f;
    float toXValue=-1, toYValue=-1, fromXValue=-1, fromYValue=-1;
    float toScaleX, toScaleY;
    container = parentView;
    garbage = previousGarbage;
    ImageView garbageImageView = null;
    
    // An unsized container cannot be panned meaningfully, so it falls back to the still, centred
    // first-pass motion.
    if (container.getWidth()  +  container.getHeight() == 0) {
      firstPass = true;
    }
    
    // Stops the cycle: pending checks are removed, finishRunnable never runs, and the listener is
    // not called again.
    if (bitmap == null || stopRequested) {
      container.removeCallbacks(progressChecker);
      container.removeCallbacks(finishRunnable);
      return null;
    }
    
    float ratio = 1f;
    
    // Chooses a ratio that scales the bitmap to the container along one side. For example, a
    // 1080x1920 container and an 800x600 bitmap are both smaller, with gaps of 280 and 1320, so
    // the ratio is 1920/600 = 3.2.
    if ( !(bitmap.getWidth() > pictureWidth ) ) {
      //picture width is SMALLER then screen
      float screenLonger = pictureWidth - bitmap.getWidth();
      if ( !(bitmap.getHeight() > pictureHeight) ) {
        //picture height is SMALLER then screen
        float screenHeightLonger = pictureHeight - bitmap.getHeight();
        if (screenLonger > screenHeightLonger) {
          ratio = pictureWidth / bitmap.getWidth();
        } else {
          ratio = pictureHeight / bitmap.getHeight();
        }
      } else {
        //picture height is LARGER then screen
        float screenHeightLonger = bitmap.getHeight() - pictureHeight;
        if (screenLonger > screenHeightLonger) {
          ratio = bitmap.getHeight() / pictureHeight;
        } else {
          ratio = pictureWidth / bitmap.getWidth();
        }
      }
    } else {
      float screenLonger = bitmap.getWidth() - pictureWidth;
      if ( !(bitmap.getHeight() > pictureHeight) ) {
        //picture height is SMALLER then screen
        float screenHeightLonger = pictureHeight - bitmap.getHeight();
        if (screenLonger > screenHeightLonger) {
          ratio = pictureWidth / bitmap.getWidth();
        } else {
          ratio = pictureHeight / bitmap.getHeight();
        }
      } else {
        //picture height is LARGER then screen
        float screenHeightLonger = bitmap.getHeight() - pictureHeight;
        if (screenLonger > screenHeightLonger) {
          ratio = pictureHeight / bitmap.getHeight();
        } else {
          ratio = pictureWidth / bitmap.getWidth();
        }
      }
    }

    // Continuing the example, 800*3.2*1.2 = 3072 and 600*3.2*1.2 = 2304, which are both at least
    // the container size, so the overflow is 1992 horizontally and 384 vertically.
    newPictureWeight = bitmap.getWidth() * ratio * animationRatio;
    newPictureHeight = ratio * bitmap.getHeight() * animationRatio;

    // Grows the picture proportionally so that neither side is smaller than the container. For
    // example, a 1200x300 result in a 1000x1000 container becomes 4000x1000.
    if(newPictureHeight < pictureHeight){
        newPictureWeight = newPictureWeight * pictureHeight / newPictureHeight;
        newPictureHeight = pictureHeight;
    } else if(newPictureWeight < pictureWidth) {
        newPictureHeight = newPictureHeight * pictureWidth / newPictureWeight;
        newPictureWeight = pictureWidth;
    }

    float moveX = newPictureWeight - pictureWidth,
    moveY = newPictureHeight- pictureHeight;

    // the first pass (or an unsized container) uses a still, centered picture
    int alg = (firstPass) ? 4 : new Random().nextInt(4);

    // Cases 0 to 3 pan between the offset 0 and minus the overflow on each axis in different
    // combinations and zoom to different end scales; case 4 pans nowhere.
    switch (alg) {
    case 0:
        fromXValue = -moveX;
        toXValue = 0;
        fromYValue = -moveY;
        toYValue = 0;
        toScaleX = 1.25f;
        toScaleY = 1.25f;
        break;
    case 1:
        fromXValue = 0;
        toXValue = -moveX;
        fromYValue = -moveY;
        toYValue = 0;
        toScaleX = 1.1f;
        toScaleY = 1.1f;
        break;
    case 2:
        fromXValue = -moveX;
        toXValue = 0;
        fromYValue = 0;
        toYValue = -moveY;
        toScaleX = 1.3f;
        toScaleY = 1.3f;
        break;
    case 3:
        fromXValue = 0;
        toXValue = -moveX;
        fromYValue = 0;
        toYValue = -moveY;
        toScaleX = 1.2f;
        toScaleY = 1.2f;
        break;
    case 4:
      fromXValue = 0;
      toXValue = 0;
      fromYValue = 0;
      toYValue = 0;
      toScaleX = 1.3f;
      toScaleY = 1.3f;
      break;
    default:
        // This block should never happen
        fromXValue = -1;
        toXValue = -1;
        fromYValue = -1;
        toYValue = -1;
        toScaleX = -1;
        toScaleY = -1;
        break;
    }

    garbageImageView = new ImageView(parentView.getContext());
    garbageImageView.setImageDrawable(new RecyclableDrawable(bitmap));
    garbageImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    parentView.addView(garbageImageView);
    
    // Only calls after the first give the view the enlarged pixel size; the first view keeps
    // whatever default layout params addView assigned.
    if(animationCount != 0) {
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) newPictureWeight,(int)newPictureHeight);
      garbageImageView.setLayoutParams(params);
    }
    
    TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, fromXValue, Animation.ABSOLUTE, toXValue
        , Animation.ABSOLUTE, fromYValue, Animation.ABSOLUTE, toYValue);
    
    Interpolator linearInterpolator = AnimationUtils.loadInterpolator(parentView.getContext(), android.R.anim.linear_interpolator);
    translateAnimation.setInterpolator(linearInterpolator);
    
    // Zooms about the view's centre from animationRatio, which is 1.2 by default, to the end scale
    // picked above.
    ScaleAnimation anim = new ScaleAnimation(
        animationRatio, toScaleX,
        animationRatio, toScaleY, 
        Animation.RELATIVE_TO_SELF, 0.5f, 
        Animation.RELATIVE_TO_SELF, 0.5f);
    
    Animation fill = AnimationUtils.loadAnimation(parentView.getContext(), android.R.anim.fade_in);
    fill.setAnimationListener(new Animation.AnimationListener() {
      public void onAnimationStart(Animation animation) {
      }

      public void onAnimationRepeat(Animation animation) {
      }

      public void onAnimationEnd(Animation animation) {
      }
    });
    
    AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
    fadeInAnimation.setDuration(animationDuration/10 );
    
    // Passing false lets each child keep its own interpolator, so the pan stays linear while the
    // fade and scale use their defaults.
    animationSet = new AnimationSet(false);
    animationSet.addAnimation(fadeInAnimation);
    animationSet.addAnimation(anim);
    animationSet.addAnimation(translateAnimation);
    anim.setDuration(animationDuration);
    translateAnimation.setDuration(animationDuration);
    // Fill-after holds the last pan and zoom frame while the picture stays under the next one.
    animationSet.setFillAfter(true);
    garbageImageView.startAnimation(animationSet);
  
    // Restarts the clock that progressChecker measures against.
    startTime = System.currentTimeMillis();
    container.post(progressChecker);
    animationCount++;
    // The caller passes this back on the next call so that that pass can remove this view and
    // recycle this bitmap.
    return new KenBurnsEffectGarbage(garbageImageView, bitmap);
  }
  
  public KenBurnsEffectAnimationListener getOnKenBurnsEffectAnimationListener() {
    return animationListener;
  }
  
  /**
   * Makes the next progress check end the pass at once; the running animation itself keeps
   * playing.
   */
  public void interrupt() {
    interrupted = true;
  }

  /**
   * Takes effect on the next animate call, which then cancels polling and returns null; a pass
   * already running still finishes and notifies the listener.
   */
  public void reqeustStop() {
    stopRequested    = true;
  }
  
  /**
   * Read when animate builds its animations, so a change applies from the next call.
   */
  public void setAnimationDuration(int animationDuration) {
    this.animationDuration = animationDuration;
  }
  
  public void setAnimationRatio(float animationRatio) { 
    this.animationRatio = animationRatio;
  }
  
  public void setKenBurnsEffectAnimationListener(KenBurnsEffectAnimationListener animationListener) {
    this.animationListener = animationListener;
  }
  
  
  /**
   * The view and bitmap of the picture that is currently showing, to be cleaned up once the next
   * picture has faded in.
   */
  public static class KenBurnsEffectGarbage {
    public ImageView imageView;
    public Bitmap image;

    public KenBurnsEffectGarbage(ImageView imageView, Bitmap image) {
      super();
      this.imageView = imageView;
      this.image = image;
    }

    public KenBurnsEffectGarbage() {
      super();
    }
  }
  
  /**
   * Called from finishRunnable on the container's thread after the previous picture has been
   * removed.
   */
  public interface KenBurnsEffectAnimationListener {
    public void onAnimationing();
  }
}
