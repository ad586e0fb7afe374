/*
 * A notification bar that announces incoming friends with a mask image, a title and the first
 * friend's profile picture. updateInfo fills the views from an InboundInfoList, and showBar and
 * hideBar then toggle visibility, with optional show and hide animations loaded once in initView.
 * showBar plays the NOTI2 sound effect only when the bar was not already visible. Hiding, animated
 * or not, ends with the bar GONE and its mask image and title cleared, while the profile picture
 * is left as loaded.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gm.share.model.InboundInfo;
import com.gm.share.model.InboundInfoList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.braremex.flava.R;
import net.braremex.flava.SoundManager;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Util;

public class FriendNotiBarView extends FrameLayout

{
    private ImageView profileHolderImage;
    private ImageView profileImage;
    private FlavaTextView titleText;

    Animation showAnimation;
    Animation hideAnimation;

    DisplayImageOptions displayOptions;
    ImageLoader imageLoader = ImageLoader.getInstance();


    public FriendNotiBarView(Context context) {
        super(context);

        initView(context, null);
    }

    public FriendNotiBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public FriendNotiBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The layout is inflated without a parent and added as a child of this frame, so the
        // findViewById calls below search inside it.
        View mainView = LayoutInflater.from(getContext()).inflate(R.layout.view_friend_noti_bar, null);
        addView(mainView);

        profileHolderImage = (ImageView) findViewById(R.id.profile_holder_image);
        profileImage = (ImageView) findViewById(R.id.profile_image);
        titleText = (FlavaTextView) findViewById(R.id.title_text);

        // Every stage (loading, empty URI, failure) shows the same dummy profile picture, and
        // images are cached on disk but not in memory.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.friend_profile_dummy)
                .showImageForEmptyUri(R.drawable.friend_profile_dummy)
                .showImageOnFail(R.drawable.friend_profile_dummy)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();

        // anim
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_show_friend_noti_bar);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_hide_friend_noti_bar);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            // Clearing happens only once the hide animation finishes, so the content stays visible
            // while the animation runs.
            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
                profileHolderImage.setImageDrawable(null);
                titleText.setText(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void hideBar(boolean useAnimation) {
        // Only a GONE bar counts as hidden here, so an INVISIBLE bar still runs the hide path.
        if(getVisibility() == View.GONE)
            return;

        if(useAnimation) {
            startAnimation(hideAnimation);
        }
        else {
            setVisibility(View.GONE);
            profileHolderImage.setImageDrawable(null);
            titleText.setText(null);
        }
    }

    public void showBar(boolean useAnimation) {
        if(getVisibility() == View.VISIBLE)
            return;

        SoundManager.getInstance().play(Types.SoundEffectType.NOTI2.toString());

        if(useAnimation) {
            // The bar is made visible before the animation starts so the animation has something
            // to draw.
            setVisibility(View.VISIBLE);
            startAnimation(showAnimation);
        }
        else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false and changes nothing when info is null or has no users. Otherwise the count
     * picks the mask: one user gets mask1 and the name alone, two get mask2, and three or more get
     * mask3. Both longer cases append peopleCount - 1 to the first name, so five users give mask3
     * and the number 4.
     */
    public boolean updateInfo(InboundInfoList info) {
        boolean isUpdatedSuccess = false;

        if (info != null && info.getUserDataSize() != 0) {
            int peopleCount = info.getUserDataSize();
            InboundInfo firstPeople = info.userData.get(0);

            int holderImage;
            String titleTextString;


            if (peopleCount == 1) {
                holderImage = R.drawable.friend_profile_mask1;
                titleTextString = firstPeople.name;
            } else if (peopleCount == 2) {
                holderImage = R.drawable.friend_profile_mask2;
                titleTextString = firstPeople.name + "와" + (peopleCount - 1) + "명의 친구";
            } else {
                holderImage = R.drawable.friend_profile_mask3;
                titleTextString = firstPeople.name + "와" + (peopleCount - 1) + "명의 친구";
            }


            profileHolderImage.setImageResource(holderImage);
            titleText.setText(titleTextString);

            // The picture always comes from the first user in the list, whatever the count.
            String url = Util.getUserProfileImageUrl(getContext(), firstPeople.userID);
            imageLoader.displayImage(url, profileImage, displayOptions);

            isUpdatedSuccess = true;
        }

        return isUpdatedSuccess;
    }

}
