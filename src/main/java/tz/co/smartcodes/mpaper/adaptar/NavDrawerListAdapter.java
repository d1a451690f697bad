/*
 * Draws the navigation drawer from NavDrawerItem entries, where every row shares one layout but
 * acts as one of three kinds. These are a header with the user's name, a language picker, or an
 * action with an icon, a title and an optional counter. getView shows the matching sub-layout and
 * hides the other two, which is needed because a recycled row may have held another kind. Picking
 * Swahili or English in the language spinner commits the choice, finishes the hosting activity and
 * restarts it with the intent given to the constructor.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.LanguageChanger;
import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.model.LanguageItem;
import tz.co.smartcodes.mpaper.model.NavDrawerItem;

public class NavDrawerListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NavDrawerItem> navDrawerItems;
	/**
	 * These are looked up again on every getView call, so they point at the row currently being
	 * bound, not at a fixed one.
	 */
	RelativeLayout actionLayout,headerLayout,languageLayout;
	LanguageChanger languageChanger;
    SharedPreferences mpPref;
    ImageView image;
    TextView names;
    /**
     * Started again after a language change so the screen is rebuilt in the new language.
     */
    Intent intent;
	
	public NavDrawerListAdapter(Context context,Intent intent, ArrayList<NavDrawerItem> navDrawerItems){
		this.context = context;
		this.navDrawerItems = navDrawerItems;
		this.languageChanger = new LanguageChanger();
		this.intent = intent;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {		
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.drawer_list_item,null);
		}

        mpPref = context.getSharedPreferences("mpaper", Context.MODE_PRIVATE);
        actionLayout = (RelativeLayout)convertView.findViewById(R.id.actionLayout);
         headerLayout = (RelativeLayout)convertView.findViewById(R.id.headerLayout);
        languageLayout = (RelativeLayout)convertView.findViewById(R.id.languageLayout);


		    // isheader is tested before isLanguage, so an item flagged as both is drawn as a
		    // header.
		    if (navDrawerItems.get(position).isheader()){

			    actionLayout.setVisibility(View.GONE);
			    headerLayout.setVisibility(View.VISIBLE);
                languageLayout.setVisibility(View.GONE);


                // These are stored in fields because setProfile, called next, reads names and the
                // mpPref set above, so it must not run before these assignments.
                image = (ImageView)convertView.findViewById(R.id.image);
                names = (TextView)convertView.findViewById(R.id.names);

                setProfile();

		    }else if(navDrawerItems.get(position).isLanguage()){

                actionLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                languageLayout.setVisibility(View.VISIBLE);

                Spinner langSpiner = (Spinner)convertView.findViewById(R.id.language);
                // Index 0 is a prompt, 1 is Swahili and 2 is English; myOnItemSelectedListener
                // relies on this order.
                LanguageItem language = new LanguageItem(R.mipmap.language,context.getResources().getString(R.string.select_language));
                LanguageItem swahili = new LanguageItem(R.mipmap.sw,context.getResources().getString(R.string.swahili));
                LanguageItem english = new LanguageItem(R.mipmap.en,context.getResources().getString(R.string.english));

                ArrayList<LanguageItem> languageList = new ArrayList<>();

                languageList.add(language);
                languageList.add(swahili);
                languageList.add(english);

                // A fresh adapter and listener are attached every time this row is bound.
                langSpiner.setAdapter(new LanguageAdapter(context, R.layout.language_item, languageList));
                langSpiner.setOnItemSelectedListener(new myOnItemSelectedListener());


            }
            else {

			    actionLayout.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.GONE);
                languageLayout.setVisibility(View.GONE);

                mpPref = context.getSharedPreferences("mpaper", Context.MODE_PRIVATE);
                ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
                TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
                TextView txtCount = (TextView) convertView.findViewById(R.id.counter);
                RelativeLayout countC = (RelativeLayout) convertView.findViewById(R.id.countC);

                imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
                txtTitle.setText(navDrawerItems.get(position).getTitle());

                // displaying count
                // check whether it set visible or not
                if (navDrawerItems.get(position).getCounterVisibility()) {
                    // Text is set only when the counter is visible; a hidden counter keeps
                    // whatever text it had.
                    txtCount.setText(navDrawerItems.get(position).getCount());
                    countC.setVisibility(View.VISIBLE);
                } else {
                    // hide the counter view
                    countC.setVisibility(View.GONE);

                }
            }


		return convertView;
	}

    /**
     * Shows the stored username, or "Guest" when the key is missing; a stored empty name is shown
     * as empty.
     */
    public void setProfile(){
        if(mpPref.contains("username")){
            names.setText(mpPref.getString("username",""));
        }else{
            names.setText("Guest");
        }
    }


    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, final int pos,long id) {


            // A Spinner usually reports its initial selection, position 0, when it is set up, so
            // the prompt at 0 does nothing and only a real choice restarts the screen.
            if(pos == 1){
                // context must be an Activity or the cast below throws ClassCastException; the
                // activity is finished before the saved intent is started.
                languageChanger.changelanguageCommit("sw", context);
                ((Activity)context).finish();
                context.startActivity(intent);

            }
            else if(pos == 2){
                languageChanger.changelanguageCommit("en", context);
                ((Activity)context).finish();
                context.startActivity(intent);

            }
            return;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            return ;
        }
    }
}
