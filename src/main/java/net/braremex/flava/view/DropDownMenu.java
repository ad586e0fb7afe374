/*
 * Turns a FlavaButton into the anchor for a full-screen popup list. Each call to showMenu builds a
 * new PopupWindow, fills a ListView with DropDownMenuItem rows and shows the popup below the given
 * root layout. Picking a row dismisses the popup and then runs that item's OnSelectedDropDownMenu
 * callback. Any dismissal of the popup, whether by selection, by a background touch or through
 * dismiss, sets the given hideTarget to GONE.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

import net.braremex.flava.R;
import net.braremex.flava.util.Util;

public class DropDownMenu extends FlavaButton {
    /**
     * A dialog list item that also carries a selection callback, which is set only by the
     * four-argument constructor or by setOnSelected.
     */
    public static class DropDownMenuItem extends ListDialogAdapter.FlavaDialogListItem {
        public DropDownMenuItem(){}
        public DropDownMenuItem(int layoutId, Drawable drawable, String title,
                                String extra1, String extra2) {
            super(layoutId, drawable, title, extra1, extra2);
        }

        public DropDownMenuItem(int layoutId, Drawable drawable, String title) {
            super(layoutId, drawable, title);
        }

        public DropDownMenuItem(int layoutId, Drawable drawable, String title, OnSelectedDropDownMenu onSelectedDropDownMenu) {
            super(layoutId, drawable, title);
            this.onSelected = onSelectedDropDownMenu;
        }

        private OnSelectedDropDownMenu onSelected;

        public OnSelectedDropDownMenu getOnSelected() {
            return onSelected;
        }

        public void setOnSelected(OnSelectedDropDownMenu onSelected) {
            this.onSelected = onSelected;
        }
    }

    public interface OnSelectedDropDownMenu {
        public void onSelectedDropDownMenu();
    }

    public DropDownMenu(Context context) {
        super(context);
        initViews();
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    void initViews(){
        setGravity(Gravity.CENTER);
    }

    public void dismiss(){
        if(popupWindow != null)
            popupWindow.dismiss();
    }

    /**
     * Returns false before any menu has been shown.
     */
    public boolean isShowingMenu() {
        if(popupWindow == null)
            return false;
        else
            return popupWindow.isShowing();
    }

    public void showMenu(ArrayList<DropDownMenuItem> items, View rootLayout, final View hideTarget) {
        // Default placement: CENTER for the landscape gravity, no top padding, and
        // CENTER_HORIZONTAL for the portrait gravity.
        showMenu(items, rootLayout, hideTarget, Gravity.CENTER, 0, Gravity.CENTER_HORIZONTAL);
    }

    /**
     * In portrait, verGravity arranges the content; in landscape, horGravity replaces it.
     * paddingTop replaces only the top padding of the inflated layout.
     */
    public void showMenu(ArrayList<DropDownMenuItem> items, View rootLayout, final View hideTarget,
                         int horGravity, int paddingTop, int verGravity){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout mainView = (LinearLayout) inflater.inflate(R.layout.view_dropdownmenu, null);

        mainView.setGravity(verGravity);
        // Touches on list rows go to the list, while a touch that reaches the full-screen
        // background dismisses the popup; returning false leaves that touch unconsumed.
        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(popupWindow != null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                return false;
            }
        });

        ListView listView = (ListView) mainView
                .findViewById(R.id.dropdown_menu_list);
        listView.setFadingEdgeLength(0);

        DropDownMenuAdapter adapter = new DropDownMenuAdapter(getContext(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(popupWindow != null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                // Runs the chosen row's callback only after the popup has been dismissed.
                DropDownMenuItem data = (DropDownMenuItem)adapterView.getItemAtPosition(position);
                data.getOnSelected().onSelectedDropDownMenu();
            }
        });

        // Sized to the whole display and focusable, so while open it covers the screen and
        // receives input.
        popupWindow = new PopupWindow(mainView, Util.getDisplayWidth(getContext()), Util.getDisplayHeight(getContext()), true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideTarget.setVisibility(GONE);
            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        mainView.setPadding(mainView.getPaddingLeft(), paddingTop, mainView.getPaddingRight(), mainView.getPaddingBottom());

        // Portrait keeps verGravity and landscape switches to horGravity; both show the popup
        // directly below rootLayout with no offset.
        if(Util.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT){
            popupWindow.showAsDropDown(rootLayout);
        }
        else {
            mainView.setGravity(horGravity);
            popupWindow.showAsDropDown(rootLayout, 0, 0);
        }
    }

    /**
     * The most recently created popup; it is null until showMenu first runs, and dismiss and
     * isShowingMenu check for that.
     */
    PopupWindow popupWindow;
}
