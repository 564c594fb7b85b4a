/*
 * Shows a list row made of a name label and a checkbox. The checkbox is checked when the row is
 * inflated, until the caller changes it.
 */
package com.lorneria.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneria.android.R;

public class ItemCustomView extends LinearLayout{

	private View view;
	private Context context;
	 	private CheckBox check;
	  	private TextView nameView;

	    public ItemCustomView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        this.context=context;
	        initView();
	    }

	    public ItemCustomView(Context context) {
	        super(context);
	        this.context=context;
	        initView();
	    }

	    private void initView() {
	        String infService = Context.LAYOUT_INFLATER_SERVICE;
	        LayoutInflater li;
	        li = (LayoutInflater) context.getSystemService(infService);
	        view = li.inflate(R.layout.item_custom, this, true);
	    	
	        nameView=(TextView) findViewById(R.id.name);
	        check = (CheckBox) findViewById(R.id.CheckBox);
	        // Starts checked; callers that need another state must set it through getCheck.
	        check.setChecked(true);
	    }
	    public void setName(String name){
	    	nameView.setText(name);
	    }
	 /**
	  * Re-runs initView if the checkbox was never found, so callers get a non-null reference when
	  * the layout has one.
	  */
	 public CheckBox getCheck() {
	    	if(check==null){
	    		initView();
	    	}
	   		return check;
	}
}
