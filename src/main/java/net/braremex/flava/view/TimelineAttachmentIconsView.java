/*
 * A vertical LinearLayout built from two inflated copies of row_attachment_icons, with the second
 * copy below the first and offset by a top margin. setAttachmentsFlag reads a bit flag of
 * attachment types and turns each matching icon on or off. A bit's icon is shown only when the
 * note's own attachment type differs from it. The weblink icon has a copy in each row, and which
 * copy appears depends on how many first-row icons are already showing, the orientation and the
 * note type.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.braremex.flava.R;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.NoteType;
import net.braremex.flava.util.Util;

public class TimelineAttachmentIconsView extends LinearLayout {

    /**
     * Both rows come from the same layout, so they hold the same icon ids. Lookups limited to the
     * second row must go through secondaryIconRow.
     */
    LinearLayout primaryIconRow;
    LinearLayout secondaryIconRow;

    public TimelineAttachmentIconsView(Context context) {
        super(context);

        initLayout();
    }

    public TimelineAttachmentIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout();
    }

    /**
     * The rows are inflated without a parent and then added. addView gives them LinearLayout
     * default params, which are MarginLayoutParams. This is why getLayoutParams must be read only
     * after addView: before it, the call returns null and the margin step would fail.
     */
    void initLayout () {
        setOrientation(VERTICAL);

        primaryIconRow = (LinearLayout) ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
                .row_attachment_icons, null);
        secondaryIconRow = (LinearLayout) ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
                .row_attachment_icons, null);

        addView(primaryIconRow);
        addView(secondaryIconRow);

        // 마진 조절
        MarginLayoutParams secondaryRowLP = (MarginLayoutParams) secondaryIconRow.getLayoutParams();
        // Only the second row gets the top margin, which sets the gap between the two icon lines.
        secondaryRowLP.topMargin = getResources().getDimensionPixelSize(R.dimen.ui_timeline_icon_margin);
        secondaryIconRow.setLayoutParams(secondaryRowLP);
    }

    /**
     * findViewById searches children in the order they were added and returns the first match. So
     * icons 1 to 7, and the first weblink icon, are always toggled in the primary row, and the
     * second row's copies of icons 1 to 7 are never touched here. The second row's weblink icon is
     * shown only when six icons are already visible, Util.getOrientation returns 1, and type is
     * NoteType.PHOTO; the first row's copy is then hidden. Otherwise, when WEBLINK is set and is
     * not the note's own type, the first row's copy is shown and the other is hidden. If neither
     * holds, both copies are hidden.
     */
    public void setAttachmentsFlag(long attachmentFlag, NoteType type) {
        int iconsCount = 0;

        // If the first icon is not found, the method returns before changing any visibility.
        if (((ImageView) findViewById(R.id.row_timeline_icon1)) == null) {
            return;
        }

        // Each block shows its icon when the bit is set and the note's own attachment type
        // differs. For example, if the flag has PHOTO and VOICE and the note's type maps to PHOTO,
        // icon 1 is hidden and icon 3 is shown, leaving iconsCount at 1.
        if (AttachmentType.isContainFlag(attachmentFlag, AttachmentType.PHOTO)
            && AttachmentType.getAttachmentType(type) != AttachmentType.PHOTO) {
            ((ImageView) findViewById(R.id.row_timeline_icon1)).setVisibility(View.VISIBLE);
            // iconsCount counts the first-row icons made visible. Only the weblink placement rule
            // reads it.
            iconsCount ++;
        } else {
            ((ImageView) findViewById(R.id.row_timeline_icon1)).setVisibility(View.GONE);
        }

        if (AttachmentType.isContainFlag(attachmentFlag, AttachmentType.VIDEO)
                && AttachmentType.getAttachmentType(type) != AttachmentType.VIDEO) {
            ((ImageView) findViewById(R.id.row_timeline_icon2)).setVisibility(View.VISIBLE);
            iconsCount ++;
        } else {
            ((ImageView) findViewById(R.id.row_timeline_icon2)).setVisibility(View.GONE);
        }

        if (AttachmentType.isContainFlag(attachmentFlag, AttachmentType.VOICE)
                && AttachmentType.getAttachmentType(type) != AttachmentType.VOICE) {
            ((ImageView) findViewById(R.id.row_timeline_icon3)).setVisibility(View.VISIBLE);
            iconsCount ++;
        } else {
            ((ImageView) findViewById(R.id.row_timeline_icon3)).setVisibility(View.GONE);
        }

        if (AttachmentType.isContainFlag(attachmentFlag, AttachmentType.MUSIC)
                && AttachmentType.getAttachmentType(type) != AttachmentType.MUSIC) {
            ((ImageView) findViewById(R.id.row_timeline_icon4)).setVisibility(View.VISIBLE);
            iconsCount ++;
        } else {
            ((ImageView) findViewById(R.id.row_timeline_icon4)).setVisibility(View.GONE);
        }

        if (AttachmentType.isContainFlag(attachmentFlag, AttachmentType.MOVIE)
                && AttachmentType.getAttachmentType(type) != AttachmentType.MOVIE) {
            ((ImageView) findViewById(R.id.row_timeline_icon5)).setVisibility(View.VISIBLE);
            iconsCount ++;
        } else {
            ((ImageView) findViewById(R.id.row_timeline_icon5)).setVisibility(View.GONE);
        }

        if (AttachmentType.isContainFlag(attachmentFlag, AttachmentType.BOOK)
                && AttachmentType.getAttachmentType(type) != AttachmentType.BOOK) {
            ((ImageView) findViewById(R.id.row_timeline_icon6)).setVisibility(View.VISIBLE);
            iconsCount ++;
        } else {
            ((ImageView) findViewById(R.id.row_timeline_icon6)).setVisibility(View.GONE);
        }

        // PLACE is the last of the seven checks that feed iconsCount before the weblink placement
        // is decided.
        if (AttachmentType.isContainFlag(attachmentFlag, AttachmentType.PLACE)
                && AttachmentType.getAttachmentType(type) != AttachmentType.PLACE) {
            ((ImageView) findViewById(R.id.row_timeline_icon7)).setVisibility(View.VISIBLE);
            iconsCount ++;
        } else {
            ((ImageView) findViewById(R.id.row_timeline_icon7)).setVisibility(View.GONE);
        }

        // 웹링크
        if (AttachmentType.isContainFlag(attachmentFlag, AttachmentType.WEBLINK)
                && AttachmentType.getAttachmentType(type) != AttachmentType.WEBLINK) {
            // 앞의 아이콘이 여섯개이고 세로 모드의 사진 노트일 때는 두번째 줄로 빼준다
            if (iconsCount == 6
                    && Util.getOrientation(getContext()) == 1
                    && type == NoteType.PHOTO) {
                ((ImageView) secondaryIconRow.findViewById(R.id.row_timeline_icon8)).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.row_timeline_icon8)).setVisibility(View.GONE);
            } else {
                ((ImageView) findViewById(R.id.row_timeline_icon8)).setVisibility(View.VISIBLE);
                ((ImageView) secondaryIconRow.findViewById(R.id.row_timeline_icon8)).setVisibility(View.GONE);

            }
        } else {
            ((ImageView) findViewById(R.id.row_timeline_icon8)).setVisibility(View.GONE);
            ((ImageView) secondaryIconRow.findViewById(R.id.row_timeline_icon8)).setVisibility(View.GONE);
        }
    }
}
