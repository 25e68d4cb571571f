/*
 * Settings screen with two slide switches; a switch change only shows an on or off toast, and the
 * back text finishes the activity.
 */
package com.telribex.zaixianshuc;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telribex.Magazine.R;
import com.telribex.button.SlipButton;
import com.telribex.tabhost.BaseActivity;

/**
 * 设置
 */
public class ShezhiAct extends BaseActivity{
	private SlipButton sButton; 
	private SlipButton sButton1; 
	TextView tvback;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shezhi);
		sButton=(SlipButton)findViewById(R.id.slipButton);
		sButton1=(SlipButton)findViewById(R.id.slipButton1);
		tvback=(TextView)findViewById(R.id.tvback);
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A plain finish, unlike the list screens, which go back through the tab group.
				finish();
			}
		});
		
		 // Neither listener stores CheckState anywhere; the callback only picks the toast text.
		 sButton.SetOnChangedListener(new SlipButton.OnChangedListener() { 
             public void OnChanged(boolean CheckState){ 
            	 if(CheckState)
                	 Toast.makeText(ShezhiAct.this,"打开了...",Toast.LENGTH_SHORT).show();
                 else 
                	 Toast.makeText(ShezhiAct.this,"关闭了...",Toast.LENGTH_SHORT).show();
             } 
		}); 
		 
		 // Same behaviour as the first switch, with identical messages.
		 sButton1.SetOnChangedListener(new SlipButton.OnChangedListener() { 
           public void OnChanged(boolean CheckState){ 
          	 if(CheckState)
              	 Toast.makeText(ShezhiAct.this,"打开了...",Toast.LENGTH_SHORT).show();
               else 
              	 Toast.makeText(ShezhiAct.this,"关闭了...",Toast.LENGTH_SHORT).show();
           } 
	}); 
	}
	
}
