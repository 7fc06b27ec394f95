/*
 * Shows a time-selection popup with two NumberPicker wheels, one listing hour labels and one
 * listing minute labels, both drawn in black via a reflection helper. Pressing OK hands the
 * selected label strings to the caller's TeaMakeingSetTimeActivity.MyClick, calls its onClick, and
 * then dismisses the popup. Cancel, or releasing a touch above the pop_layout panel, only
 * dismisses. The popup fills the parent's width, takes focus, uses the AnimBottom animation style
 * and a translucent dark background.
 */
package com.zenrodor.ixbelio.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixbelio.teaman.R;
import com.ixbelio.android.ui.teaman.activity.TeaMakeingSetTimeActivity;

import java.lang.reflect.Field;

/**
 * 选择时间PopupWindow
 */
public class SelectTimePopupWindow extends PopupWindow {

    /**
     * Inflated layout that holds both pickers and both buttons; it is the popup's content view and
     * also receives the outside-tap touch handling.
     */
    private View mMenuView;
    private NumberPicker valuepicker;
    private NumberPicker minPicker;
    private TextView mBtnOk, mBtnCancel;

    public SelectTimePopupWindow(Activity context, final TeaMakeingSetTimeActivity.MyClick itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.alert_time_dialog, null);
        valuepicker = (NumberPicker) mMenuView.findViewById(R.id.picker);
        minPicker = (NumberPicker) mMenuView.findViewById(R.id.picker_min);
        // Index i shows hour i+1, so the wheel runs "01时" to "24时"; the caller receives the label
        // text, not the index.
        final String time[] = {"01时", "02时", "03时", "04时", "05时", "06时", "07时",
                "08时", "09时", "10时", "11时", "12时", "13时", "14时", "15时", "16时",
                "17时", "18时", "19时", "20时", "21时", "22时", "23时", "24时"};

        // Indexes 0 to 58 show minutes "01分" to "59分", and index 59 shows "00分", so the wheel
        // index does not equal the minute number.
        final String min[] = {"01分", "02分", "03分", "04分", "05分", "06分", "07分",
                "08分", "09分", "10分", "11分", "12分", "13分", "14分", "15分", "16分",
                "17分", "18分", "19分", "20分", "21分", "22分", "23分", "24分", "25分",
                "26分", "27分", "28分", "29分", "30分", "31分", "32分", "33分", "34分",
                "35分", "36分", "37分", "38分", "39分", "40分", "41分", "42分", "43分",
                "44分", "45分", "46分", "47分", "48分", "49分", "50分", "51分", "52分",
                "53分", "54分", "55分", "56分", "57分", "58分", "59分", "00分"};

        // The range 0..length-1 gives each index exactly one label.
        valuepicker.setDisplayedValues(time);
        valuepicker.setMinValue(0);
        valuepicker.setMaxValue(time.length - 1);
        // Index 4 preselects "05时"; the minute wheel below likewise starts on "05分".
        valuepicker.setValue(4);
        // getChildAt(0) returns null if the picker has no child view, which would throw here.
        valuepicker.getChildAt(0).setFocusable(false);
        setNumberPickerTextColor(valuepicker, Color.BLACK);

        minPicker.setDisplayedValues(min);
        minPicker.setMinValue(0);
        minPicker.setMaxValue(min.length - 1);
        minPicker.setValue(4);
        minPicker.getChildAt(0).setFocusable(false);
        setNumberPickerTextColor(minPicker, Color.BLACK);

        mBtnOk = (TextView) mMenuView.findViewById(R.id.btn_ok);
        mBtnCancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
        // 确定按钮
        mBtnOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Both labels are set on the callback before its onClick runs, so onClick can read
                // them; for example, wheel values 4 and 4 pass "05时" and "05分".
                itemsOnClick.setContent(time[valuepicker.getValue()] + "");
                itemsOnClick.setMin(min[minPicker.getValue()]+"");
                itemsOnClick.onClick(v);
                //销毁弹出框
                dismiss();
            }
        });
        // 取消按钮
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        // 设置SelectTimePopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectTimePopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置SelectTimePopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectTimePopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectTimePopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置SelectTimePopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Top edge of the visible panel, measured in mMenuView coordinates, the same
                // coordinates as event.getY() for this listener.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only a finger lifted above the panel dismisses; touches inside it, or ones
                    // that are not ACTION_UP, leave the popup open.
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch event delivered to mMenuView.
                return true;
            }
        });

    }

    /**
     * Set the color of the numberpicker text
     */
    public static boolean setNumberPickerTextColor(NumberPicker picker, int color) {
        // Takes the first EditText child, then reflectively reads the private field
        // mSelectorWheelPaint and recolours both that paint and the EditText.
        int np_count = picker.getChildCount();
        for (int i = 0; i < np_count; ++i) {
            View v = picker.getChildAt(i);
            if (v instanceof EditText) {// v is EditText
                try {
                    // getDeclaredField looks only at the picker's exact runtime class, so for a
                    // NumberPicker subclass the lookup throws NoSuchFieldException.
                    Field mSelectorWheelPaintField = picker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    mSelectorWheelPaintField.setAccessible(true);
                    ((Paint) mSelectorWheelPaintField.get(picker)).setColor(color);
                    ((EditText) v).setTextColor(color);
                    picker.invalidate();
                    // Stops after the first EditText that is successfully recoloured.
                    return true;
                } catch (NoSuchFieldException e) {
                    // A failure is logged and the loop goes on to any later EditText children.
                    Log.w("setNumberPickerTextColor", e);
                } catch (IllegalAccessException e) {
                    Log.w("setNumberPickerTextColor", e);
                } catch (IllegalArgumentException e) {
                    Log.w("setNumberPickerTextColor", e);
                }
            }
        }
        // Returned when the picker has no EditText child or every attempt threw.
        return false;
    }
}
