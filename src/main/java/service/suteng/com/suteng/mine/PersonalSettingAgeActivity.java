/*
 * Lets the user pick a date on three wheels (year, month, day) and returns it to the caller as the
 * "age" extra. The starting date comes from the incoming "age" extra, split into
 * mYear/mMonth/mDay, or else from the 1996-1-1 defaults. getDataPick builds the wheels from those
 * fields, so splitString must run before it. Each time a wheel stops, the day range is rebuilt and
 * tv is rewritten. The finish button returns tv's text with RESULT_OK, while the back button
 * finishes with no result.
 */
package service.suteng.com.suteng.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.util.wheelview.NumericWheelAdapter;
import service.suteng.com.suteng.util.wheelview.OnWheelScrollListener;
import service.suteng.com.suteng.util.wheelview.WheelView;

public class PersonalSettingAgeActivity extends FragmentActivity {
	private static final String TAG = "PersonalSettingAge";
	private WheelView year; 
	private WheelView month; 
	private WheelView day; 
	private LayoutInflater inflater = null; 

 
	/**
	 * Starting date used when no "age" extra arrives; getDataPick reads these to place the wheels,
	 * and splitString overwrites them.
	 */
	private int mYear = 1996;
	private int mMonth = 1;
	private int mDay = 1;
	ImageView image_back;
	TextView text_finish;
	String age;
	TextView tv;
	LinearLayout ll;
	Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_setting_age);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		init();
		
	}

	View.OnClickListener listener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			case R.id.age_back:
				finish();
				break;
			case R.id.age_wancheng:
				// The returned value is whatever tv shows: the passed-in text, the unpadded
				// default, or the last date written by the scroll listener. The wheels are not
				// read here.
				String age=tv.getText().toString();
				intent=new Intent();
				intent.putExtra("age",age);
				setResult(RESULT_OK,intent);
				finish();
				break;
			}
			
			
		}
		
	};
	
	private void init(){
		ll=(LinearLayout)findViewById(R.id.ll);
		tv=(TextView)findViewById(R.id.tv_content_name);
		image_back=(ImageView)findViewById(R.id.age_back);
		text_finish=(TextView)findViewById(R.id.age_wancheng);
		image_back.setOnClickListener(listener);
		text_finish.setOnClickListener(listener);
		
		age=getIntent().getStringExtra("age");
		// splitString has to come before getDataPick, because getDataPick positions the wheels
		// from the fields that splitString sets.
		if(age!=null&&!age.equals("")){
			tv.setText(age);
			splitString(age);
			ll.addView(getDataPick());
		}else{
			ll.addView(getDataPick());
			// The default text is not zero-padded, e.g. "1996-1-1", unlike the "1996-01-01" form
			// the scroll listener writes.
			tv.setText(mYear+"-"+mMonth+"-"+mDay);
		}
		
		
		
		
		
	}

	/**
	 * Expects at least three '-'-separated integers, e.g. "1990-05-20" gives 1990, 5 and 20. Fewer
	 * parts throw ArrayIndexOutOfBoundsException and non-numeric parts throw
	 * NumberFormatException. Only parts 0 to 2 are used.
	 */
	private void splitString(String age) {
		String[] stringarray=age.split("-");
		for(int i=0;i<stringarray.length;i++){
			String year=stringarray[0];
			String month=stringarray[1];
			String day=stringarray[2];
			mYear=Integer.parseInt(year);
			mMonth=Integer.parseInt(month);
			mDay=Integer.parseInt(day);
		}
		
	}

	/**
	 * Builds the picker view. The year wheel spans 1950 to the current calendar year, so a year
	 * maps to index year-1950 (1996 gives 46). Month maps to index month-1, and the day wheel's
	 * length comes from getDay.
	 */
	private View getDataPick() {
		Calendar c = Calendar.getInstance(); 
        int norYear = c.get(Calendar.YEAR); 

        int curYear = mYear;
        int curMonth = mMonth;
        int curDate = mDay;

        View view = inflater.inflate(R.layout.personal_setting_age_date_choice, null); 
        
        year = (WheelView) view.findViewById(R.id.year); 
        year.setAdapter(new NumericWheelAdapter( 1950, norYear)); 
        year.setLabel("年");
        // Cyclic wheels wrap around, so scrolling past the last item continues from the first.
        year.setCyclic(true);
        year.addScrollingListener(scrollListener);
        
        
        month = (WheelView) view.findViewById(R.id.month); 
        month.setAdapter(new NumericWheelAdapter(1, 12, "%02d")); 
        month.setLabel("月");
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);
        
        
        day = (WheelView) view.findViewById(R.id.day); 
        initDay(curYear, curMonth);
        day.setLabel("日"); 
        day.setCyclic(true);
        day.addScrollingListener(scrollListener); 
        
        
        // Positions are set after every adapter exists. For example, 1990-05-20 gives indexes 40,
        // 4 and 19.
        year.setCurrentItem(curYear - 1950); 
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);
        
		return view; 

	}
 
	/**
	 * Days in a month. Any year divisible by 4 gives February 29 days, e.g. 1996 gives 29 and 1997
	 * gives 28. Months 4, 6, 9 and 11 fall to the default of 30.
	 */
	private int getDay(int year, int month) {  
        int day = 30;  
        boolean flag = false;  
        switch (year % 4) {  
        case 0:  
            flag = true;  
            break;  
              
        default:  
            flag = false;  
            break;  
        }  
        switch (month) {  
        case 1:  
        case 3:  
        case 5:  
        case 7:  
        case 8:  
        case 10:  
        case 12:  
            day = 31;  
            break;  
              
        case 2:  
            day = flag ? 29 : 28;  
            break;  
              
        default:  
            day = 30;  
            break;  
        }  
        return day;  
    } 
	/**
	 * Replaces the day wheel's adapter with 1..days, shown as two digits. The day wheel's current
	 * item is left unchanged here.
	 */
	private void initDay(int year, int month) {  
        day.setAdapter(new NumericWheelAdapter(1, getDay(year, month), "%02d"));
    }  
	 
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {  
        public void onScrollingStarted(WheelView wheel) {
        }  
          
        // Runs when any wheel stops. It first resizes the day wheel for the chosen year and month,
        // then writes the date padded to two digits. For example, indexes 46, 1 and 4 give
        // "1996-02-05".
        public void onScrollingFinished(WheelView wheel) { 
        	  
        	int n_year = year.getCurrentItem() + 1950;
        	int n_month = month.getCurrentItem() + 1;
            
            initDay(n_year, n_month);  
            
            
            String birthday = ((year.getCurrentItem()+1950)+"-"+(month.getCurrentItem()+1 < 10?"0"+(month.getCurrentItem()+1):(month.getCurrentItem()+1))+"-"+(day.getCurrentItem()+1<10?"0"+(day.getCurrentItem()+1):(day.getCurrentItem()+1)));  
            Log.i(TAG, "onScrollingFinished: 年 " + (year.getCurrentItem()+1950) 
            		+ "   月 " + (month.getCurrentItem()+1) + "  日 " + (day.getCurrentItem()+1));  
           tv.setText(birthday);
           
        }
          
    };
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
