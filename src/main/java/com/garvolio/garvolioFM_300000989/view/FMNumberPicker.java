package com.garvolio.garvolioFM_300000989.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvolio.garvolioFM_300000989.R;

/**
 * 睡眠定时时长选择器: 加减按钮按步长在范围内循环改变数值
 */
public class FMNumberPicker extends LinearLayout implements View.OnClickListener {

	public interface OnChangedListener {
		void onChanged(FMNumberPicker picker, int oldVal, int newVal);
	}

	private TextView mInput;
	private TextView mUnit;
	private OnChangedListener mListener;
	private int mStart = 0;
	private int mEnd = 0;
	private int mStep = 1;
	private int mCurrent = 0;

	public FMNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.mynumberpicker, this, true);
		mInput = (TextView) findViewById(R.id.picker_input);
		mUnit = (TextView) findViewById(R.id.picker_unit);
		findViewById(R.id.increment_btn).setOnClickListener(this);
		findViewById(R.id.decrement_btn).setOnClickListener(this);
	}

	public void setOnChangeListener(OnChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Re-clamps the current value into the new range. If start is greater than end, the value is
	 * pinned to start.
	 */
	public void setRange(int start, int end) {
		mStart = start;
		mEnd = end;
		setCurrent(mCurrent);
	}

	public void setStep(int step) {
		mStep = step;
	}

	public void setUnitString(String unit) {
		mUnit.setText(unit);
	}

	public void setCurrent(int current) {
		// Out-of-range input is clamped, not wrapped. For example, a range of 0..90 with 120 gives
		// 90.
		mCurrent = Math.max(mStart, Math.min(mEnd, current));
		mInput.setText(String.valueOf(mCurrent));
	}

	public int getCurrent() {
		return mCurrent;
	}

	@Override
	public void onClick(View v) {
		int old = mCurrent;
		int next = mCurrent + (v.getId() == R.id.increment_btn ? mStep : -mStep);
		// Wraps to the opposite end instead of clamping, and overshoot is not carried over. With a
		// range of 0..100 and step 15, 90 + 15 gives 0, and 0 - 15 gives 100.
		if (next > mEnd) {
			next = mStart;
		} else if (next < mStart) {
			next = mEnd;
		}
		setCurrent(next);
		// Fires on every click, even when the value did not change, for example when start equals
		// end or the step is 0.
		if (mListener != null) {
			mListener.onChanged(this, old, mCurrent);
		}
	}
}
