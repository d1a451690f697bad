/*
 * Shows the detail screen for one paper described by the launching intent's extras: its cover,
 * description, price, a buy/read button and a grid of related papers from the same owner. onCreate
 * fills the views from those extras, then, when online and logged in, runs GetExtra, whose reply
 * sets the button label to buy, read or locked and stores the exchange rate, balance and
 * subscription value. GetPapers fetches the related list and stores it in a retained fragment
 * tagged "related", so a recreated activity reuses it instead of fetching again. buyAction and
 * subsribeAction branch on a button's current label text, so the labels set by GetExtra decide
 * what a tap does.
 */
package tz.co.smartcodes.mpaper;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.easyandroidanimations.library.Animation;
import com.easyandroidanimations.library.SlideInAnimation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.adaptar.RelatedBooksAdaptar;
import tz.co.smartcodes.mpaper.adaptar.SubscribeAdaptar;
import tz.co.smartcodes.mpaper.model.PaperModel;
import tz.co.smartcodes.mpaper.model.SubscribeModel;
import tz.co.smartcodes.mpaper.payments.PayPaper;

public class BooksDetails extends AppCompatActivity {
	
	TextView buy, description, date, price;
	Intent startIntent;
	private DisplayImageOptions options;
	/**
	 * Read from the "mpaper" preferences in onCreate; stays empty when no login id has been
	 * stored.
	 */
	String login_id = "";
	SharedPreferences mpPref;
	JSONHelperHttps connect;
	ProgressDialog ringProgressDialog;
	ActionBar actionBar;
	JSONArray products;
	GetExtra getExtra;
	/**
	 * Holds the most recent GetPapers; a fresh instance is created for every run because an
	 * AsyncTask can be executed only once, and onPause and onStop cancel whichever instance it
	 * currently references.
	 */
	GetPapers papersTask;
	PayPaper pay;
	/**
	 * rate is the exchange rate taken from the first currency entry in GetExtra's reply and passed
	 * on to payments; android_id is the secure Android ID joined to the device name with a dash,
	 * and GetExtra compares it with the device reported for an active entry.
	 */
	String rate, android_id;
	InternetConnection checkInternet;
	Context context = this;
	RelatedBooksAdaptar adapter;
	ArrayList<PaperModel> listpaper;
	RelativeLayout top;
	/**
	 * Stays "0" until GetExtra receives a subscription value other than the text "null".
	 */
	String subscribe_value = "0";
	/**
	 * dollar and tzsh are only set by setCurrency and are forwarded by goNext; each stays "0"
	 * until setCurrency runs.
	 */
	String dollar = "0";
	String tzsh = "0";
	/**
	 * Replaced by the server's amount in GetExtra, which also saves it to preferences under
	 * "balance".
	 */
	String my_balance = "0";
	private SwipeRefreshLayout swipeContainer;
	GridView listv;
	ProgressBar loadItem;
	FragmentManager fm;
	Subscribe subscribe_pay;
	/**
	 * Discounted total for the bundle picked in the subscribe dialog; null until a bundle is
	 * tapped.
	 */
	String selected_amount;
	JSONObject data;
	SlideInAnimation wan;
	LanguageChanger changeL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_books_details);
		// The image loader is configured here, before any ImageLoader.getInstance() call below
		// uses it.
		ConfigImageLoader.initImageLoader(context);
		buy = findViewById(R.id.buy);
		description = findViewById(R.id.description);
		price = findViewById(R.id.buyprice);
		top = findViewById(R.id.top);
		pay = new PayPaper(context);
		subscribe_pay = new Subscribe(context);
		connect = new JSONHelperHttps(this);
		startIntent = getIntent();
		getExtra = new GetExtra();
		// Builds the device string sent to the server, for example an ID "a1b2" and a device name
		// "Phone" give "a1b2-Phone".
		android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String deviceName = new DeviceName().getDeviceName();
		
		android_id += "-"+deviceName;
		
		ImageView cover = findViewById(R.id.cover);
		description.setText(startIntent.getStringExtra("description"));
		String curr = startIntent.getStringExtra("currency");
		String prices = startIntent.getStringExtra("price");
		// Currency and amount are joined without a space, so "Tsh" and "500" display as "Tsh500".
		price.setText(curr + prices);
		
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button itself is passed because buyAction decides what to do from its label
				// text.
				buyAction(buy);
			}
		});
		setTitle();
		
		// The preloader drawable is shown while loading, for an empty URI and on failure; RGB_565
		// stores two bytes per pixel instead of four, halving bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.preloader_magazine)
				.showImageForEmptyUri(R.drawable.preloader_magazine)
				.showImageOnFail(R.drawable.preloader_magazine).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		String coverFile = startIntent.getStringExtra("cover");
		// Loads the cover in the background and uses it as the header background once it is
		// available.
		ImageLoader.getInstance().loadImage("https://s3-us-west-2.amazonaws.com/newsstand-covers/"+coverFile, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap coverBitmap) {
				BitmapDrawable coverDrawable = new BitmapDrawable(getResources(), coverBitmap);
				top.setBackgroundDrawable(coverDrawable);
			}
		});
		// Shows the same cover in the on-screen ImageView; the listeners do nothing and exist only
		// to fill the call's parameters.
		ImageLoader.getInstance()
				.displayImage(
						"https://s3-us-west-2.amazonaws.com/newsstand-covers/"+startIntent.getStringExtra("cover"),
						cover, options, new SimpleImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
							                            FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
							                              Bitmap loadedImage) {
							}
						}, new ImageLoadingProgressListener() {

							@Override
							public void onProgressUpdate(String imageUri, View view,
							                             int current, int total) {
							}

						});
		cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog's button is labelled with the main button's current text, so it
				// triggers the same action as the main button.
				ViewCover(buy.getText()
						.toString());
			}
		});
		
		
		listpaper = new ArrayList<>();
		
		listv = findViewById(R.id.listpaper);
		loadItem = findViewById(R.id.loadItem);
		mpPref = getSharedPreferences("mpaper", Context.MODE_PRIVATE);
		login_id = mpPref.getString("login_id", "");
		changeL = new LanguageChanger();
		// A stored language is applied to the base context; without one the device locale stays in
		// effect.
		if (mpPref.contains("language")) {
			changeL.changelanguage(mpPref.getString("language", ""), getBaseContext());
		}
		papersTask = new GetPapers();
		fm = getSupportFragmentManager();
		// A non-null fragment means an earlier instance of this activity already stored the
		// related list.
		RetainedFragment mRetainedFragment = (RetainedFragment) fm.findFragmentByTag("related");
		checkInternet = new InternetConnection(BooksDetails.this);
		// Ownership, balance and subscription data are requested only when online and a login id
		// is stored, so a logged-out user keeps the layout's default button label.
		if (checkInternet.isConnectingToInternet() && mpPref.contains("login_id")) {
			try {
				JSONObject jsonobj = new JSONObject();
				// The request carries the paper id, the owner id taken from the "id" extra, the
				// login id and the device string.
				jsonobj.put("paper_id", startIntent.getStringExtra("paper_id"));
				jsonobj.put("owner_id", startIntent.getStringExtra("id"));
				jsonobj.put("login_id", login_id);
				jsonobj.put("device", android_id);
				getExtra = new GetExtra();
				if (checkInternet.isConnectingToInternet())
					getExtra.execute(jsonobj);
				else
					Toast.makeText(BooksDetails.this,
							getResources().getString(R.string.no_internet),
							Toast.LENGTH_LONG).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Only the first creation fetches the related list; later creations take it from the
		// retained fragment.
		if (mRetainedFragment == null) {
			if (checkInternet.isConnectingToInternet()) {
				try {
					JSONObject jsonobj = new JSONObject();
					jsonobj.put("owner_id", startIntent.getStringExtra("id"));
					papersTask = new GetPapers();
					if (checkInternet.isConnectingToInternet())
						papersTask.execute(jsonobj);
					else
						Toast.makeText(BooksDetails.this,
								getResources().getString(R.string.no_internet),
								Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			
			// Reuses the list the fragment already holds, without a network call.
			listpaper = mRetainedFragment.getAllpaperdata();
			
			adapter = new RelatedBooksAdaptar(BooksDetails.this,
					R.layout.activity_list_paper, listpaper);
			
			listv.setAdapter(adapter);
		}
		listv.setOnScrollListener(new EndlessScrollListener() {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				
				// Reads the last item, so the list must be non-empty here; get(size - 1) on an
				// empty list throws.
				String lastWebId = listpaper.get(listpaper.size() - 1).getWeb_id();
				// More items are requested only once the list has over 20 entries. Because
				// GetPapers clears the list before refilling it, a load-more replaces the list
				// rather than appending to it.
				if (!lastWebId.equals(null) && listpaper.size() > 20) {
					Toast.makeText(context, lastWebId, Toast.LENGTH_LONG).show();
					papersTask = new GetPapers();
					// This call passes the same owner request as the first fetch; so does the
					// refresh call below.
					papersTask.execute(relatedRequest());
				}
			}
		});
		
		
		swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
		// Setup refresh listener which triggers new data loading
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				
				// Refresh runs only when online and the list already has items; otherwise the
				// spinner is stopped at once, because no GetPapers callback would stop it.
				if ((checkInternet.isConnectingToInternet()) && (listpaper.size() > 0)) {
					
					papersTask = new GetPapers();
					papersTask.execute(relatedRequest());
				} else {
					swipeContainer.setRefreshing(false);
				}
				
			}
		});
		
		// Configure the refreshing colors
		swipeContainer.setColorSchemeResources(
				R.color.greendeem,
				R.color.greenlight,
				R.color.yellow,
				R.color.greenlight);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_books_details, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.search)
				.getActionView();
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		
		// A submitted query opens SearchResults with the text under "key"; returning false on text
		// change keeps the search view's default behaviour.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				Intent intent = new Intent(BooksDetails.this, SearchResults.class);
				intent.putExtra("key", query);
				startActivity(intent);
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		
		if (id == R.id.share) {
			
			// The cover URL is built the same way as in onCreate, from the "cover" extra.
			share("https://s3-us-west-2.amazonaws.com/newsstand-covers/" + startIntent.getStringExtra("cover"),
					startIntent
							.getStringExtra("title"));
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// papersTask is created in onCreate, so it is never null here; cancelling a task that has
		// finished or was already cancelled has no effect.
		papersTask.cancel(true);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Repeats the cancel from onPause, which is harmless since a second cancel does nothing.
		papersTask.cancel(true);
	}
	
	/**
	 * Posts the paper, owner, login and device to the "extra" endpoint and applies the reply:
	 * button label, exchange rate, lock state, balance and subscription value. A blocking dialog
	 * stays up until the reply or a cancellation dismisses it.
	 */
	private class GetExtra extends AsyncTask<JSONObject, String, String> {
		boolean isMy = false;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and cannot be cancelled by the user, so the screen stays
			// blocked until onPostExecute or onCancelled dismisses it.
			ringProgressDialog = ProgressDialog.show(context,
					getResources().getString(R.string.please_wait),
					getResources().getString(R.string.one_moment), true);
			ringProgressDialog.setCancelable(false);
		}
		
		@Override
		protected String doInBackground(JSONObject... params) {
			connect = new JSONHelperHttps(context);
			String json = connect.connect(params[0],
					"extra",
					"https://newsstand.example/admin/apiv9/getExtra.php");
			return json;
		}
		
		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
			ringProgressDialog.dismiss();
		}
		
		@Override
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			ringProgressDialog.dismiss();
			if (json != null) {
				try {
					JSONObject jObj = new JSONObject(json);
					// An "error" of 0 marks success; any other value leaves the labels and fields
					// unchanged.
					int error = jObj.getInt("error");
					if (error == 0) {
						JSONObject data = jObj.getJSONObject("data");
						isMy = data.getBoolean("ismy");
						isMy = data.getBoolean("ismy");
						// Only the first element of the currency array is read; an empty array
						// throws JSONException, which is caught below.
						JSONObject currency = data.getJSONArray("currency").getJSONObject(0);
						JSONObject active = data.getJSONObject("active");
						if (isMy) {
							buy.setText(getResources().getString(R.string.read));
						} else {
							buy.setText(getResources().getString(R.string.buy));
						}
						rate = currency.getString("rate");
						// The paper is locked when an active entry belongs to another device and
						// has fewer than 3 days. For example, 2 days on another device locks it,
						// while 3 days does not. A locked label matches neither branch in
						// buyAction, so tapping then does nothing.
						if (active.getBoolean("has_active")) {
							if (!android_id.equals(active.getString("device"))
									&& active.getInt("days") < 3) {
								buy.setActivated(false);
								buy.setText(getResources().getString(R.string.locked));
							}
						}
						
						// org.json returns a JSON null as the text "null", so this check keeps the
						// previous balance when the server sends none.
						if (!data.getString("amount").equals("null")) {
							my_balance = data.getString("amount");
							SharedPreferences.Editor sp = mpPref.edit();
							sp.putString("balance", my_balance);
							// commit writes synchronously, so the balance is saved before the
							// callback returns.
							sp.commit();
						}
						if (!data.getString("subscribe").equals("null")) {
							subscribe_value = data.getString("subscribe");
						}
						
						getResources().getString(R.string.success);
					} else {
						getResources().getString(R.string.error_01);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					getResources().getString(R.string.error_02);
				}
			} else {
				getResources().getString(R.string.error_03);
			}
		}
		
	}
	
	/**
	 * Posts the owner id to the "related" endpoint, replaces listpaper with the returned papers,
	 * rebinds the grid and keeps the list in a retained fragment. The progress bar and the swipe
	 * spinner are hidden on both completion and cancellation.
	 */
	private class GetPapers extends AsyncTask<JSONObject, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadItem.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected String doInBackground(JSONObject... params) {
			// A new helper is created for each run, and the shared connect field then refers to
			// it.
			connect = new JSONHelperHttps(context);
			String json = connect.connect(params[0],
					"related",
					"https://newsstand.example/admin/apiv9/getPaperHE.php");
			return json;
		}
		
		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
			loadItem.setVisibility(View.GONE);
			swipeContainer.setRefreshing(false);
		}
		
		@Override
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			loadItem.setVisibility(View.GONE);
			swipeContainer.setRefreshing(false);
			if (json != null) {
				try {
					JSONObject jObj = new JSONObject(json);
					int error = jObj.getInt("error");
					if (error == 0) {
						products = jObj.getJSONArray("papers");
						// The list is cleared only on a successful reply; on error it keeps its
						// earlier items, which the adapter below shows again.
						listpaper.clear();
						for (int i = 0; i < products.length(); i++) {
							
							JSONObject p = products.getJSONObject(i);
							String title = p.getString("title");
							String paper_name = p.getString("paper_name");
							String cover = p.getString("cover");
							String paper = p.getString("paper");
							String id = p.getString("id");
							String date = p.getString("date");
							String size = p.getString("size");
							String description = p.getString("description");
							String currency = p.getString("currency");
							String costs = p.getString("amount");
							String owner_name = p.getString("owner");
							String category = p.getString("category");
							// The constructor order differs from the parsing order above; the JSON
							// "amount" becomes the cost and "owner" becomes the owner name.
							PaperModel map = new PaperModel(title, size, cover, paper, id, owner_name, category, description, costs, date, paper_name, currency);
							
							listpaper
									.add(map);
							
							// Cancellation is checked after each item is added, so a cancelled run
							// leaves a partial list.
							if (isCancelled()) {
								papersTask.cancel(true);
								break;
							}
						}
						
						getResources().getString(R.string.success);
					} else {
						getResources().getString(R.string.error_01);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					getResources().getString(R.string.error_02);
				}
			} else {
				getResources().getString(R.string.error_03);
			}
			
			// The adapter is rebuilt on every outcome, so the grid always reflects listpaper's
			// current contents.
			adapter = new RelatedBooksAdaptar(context,
					R.layout.list_paper_item, listpaper);
			
			listv.setAdapter(adapter);
			
			RetainedFragment mRetainedFragment = new RetainedFragment();
			// A fragment is added only when there is data, and it receives the same list object
			// the adapter uses.
			if (listpaper.size() > 0) {
				fm.beginTransaction().add(mRetainedFragment, "related").commitAllowingStateLoss();
				mRetainedFragment.setAllpaperdata(listpaper);
				
			}
			
		}
	}
	
	/**
	 * Replaces the action bar contents with the titleview layout, whose back view finishes the
	 * activity and whose title text comes from the "title" extra.
	 */
	public void setTitle() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(true);
		// setDisplayOptions overwrites all display flags, so the show-title flag set here is
		// switched off again two lines below, leaving the custom view and the home area.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = LayoutInflater.from(BooksDetails.this);
		View v = inflator.inflate(R.layout.titleview, null);
		
		View back = v.findViewById(R.id.back);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		startIntent = getIntent();
		getSupportActionBar().setCustomView(v);
		TextView title = v.findViewById(R.id.title);
		title.setText(startIntent
				.getStringExtra("title"));
	}
	
	public void share(String coverUrl, final String title) {
		// The cover is loaded in the background and written to the shared media store so that other
		// apps can receive it by content URI.
		ImageLoader.getInstance().loadImage(coverUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap coverBitmap) {
				String path = MediaStore.Images.Media.insertImage(
						BooksDetails.this.getContentResolver(), coverBitmap, title, null);
				Intent share = new Intent();
				share.setAction(Intent.ACTION_SEND);
				// insertImage returns null when the image can't be stored; the share then carries
				// only the subject and text.
				if (path != null)
					share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
				share.putExtra(Intent.EXTRA_SUBJECT,
						startIntent.getStringExtra("paper_name"));
				share.putExtra(Intent.EXTRA_TEXT, startIntent
						.getStringExtra("paper_name")
						+ "\n"
						+ startIntent.getStringExtra("description")
						+ "\n"
						+ getResources().getString(R.string.get_full));
				
				// The wildcard type lets receivers accept both the image stream and the text.
				share.setType("*/*");
				startActivity(Intent.createChooser(share, "Mpaper"));
			}
		});
	}
	
	/**
	 * Opens a non-cancelable dialog that offers bundles of 10, 20, 30, 60 and 120 papers, each
	 * priced by getTenPercent at 10% off. Tapping a bundle fills the price, count and result views
	 * and sets selected_amount, and pay sends these to subscribe_pay.
	 */
	public void subscribe() {
		LayoutInflater share = LayoutInflater.from(BooksDetails.this);
		
		ArrayList<SubscribeModel> listcategory = new ArrayList<>();
		
		View share_member = share.inflate(R.layout.subscribe, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				BooksDetails.this);
		
		alertDialogBuilder.setView(share_member);
		
		TextView dismiss = share_member.findViewById(R.id.end);
		
		// This local tzsh TextView shadows the tzsh field within this method.
		final TextView tzsh = share_member.findViewById(R.id.price);
		final TextView count = share_member.findViewById(R.id.count);
		final TextView result = share_member.findViewById(R.id.result);
		
		final TextView pay = share_member.findViewById(R.id.pay);
		final ListView list = share_member.findViewById(R.id.subscribe);
		
		wan = new SlideInAnimation(result);
		wan.setDirection(Animation.DIRECTION_UP).setDuration(500);
		// The "price" extra must parse as a double. For a price of "500", the 10-bundle is 10 ×
		// 500 = 5000 less 500, shown as "Tsh 4500.0".
		final String onePaper = startIntent.getStringExtra("price");
		String ten = getTenPercent("10", onePaper);
		SubscribeModel ten_model = new SubscribeModel("Tsh " + ten, "10");
		String twenty = getTenPercent("20", onePaper);
		SubscribeModel twenty_model = new SubscribeModel("Tsh " + twenty, "20");
		String thirty = getTenPercent("30", onePaper);
		SubscribeModel thirty_model = new SubscribeModel("Tsh " + thirty, "30");
		String sixty = getTenPercent("60", onePaper);
		SubscribeModel sixty_model = new SubscribeModel("Tsh " + sixty, "60");
		String one_twenty = getTenPercent("120", onePaper);
		SubscribeModel one_two_model = new SubscribeModel("Tsh " + one_twenty, "120");
		listcategory.add(ten_model);
		listcategory.add(twenty_model);
		listcategory.add(thirty_model);
		listcategory.add(sixty_model);
		listcategory.add(one_two_model);
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The payment map combines the chosen discounted total, the count shown in the
				// dialog and the rate and balance last set by GetExtra.
				final HashMap<String, String> map = new HashMap<>();
				map.put("price", selected_amount);
				map.put("owner_id", startIntent.getStringExtra("id"));
				map.put("title", startIntent.getStringExtra("paper_name"));
				map.put("rate", rate);
				map.put("count", count.getText().toString());
				map.put("balance", my_balance);
				subscribe_pay.paypaper_now(map);
			}
		});
		list.setAdapter(new SubscribeAdaptar(BooksDetails.this, R.layout.list_category, listcategory));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				registerForContextMenu(list);
				list.showContextMenu();
				
				tzsh.setText(listcategory.get(position)
						.getMoney());
				count.setText(listcategory.get(position)
						.getCount());
				result.setText(listcategory.get(position)
						.getCount() + " = " + listcategory.get(position)
						.getMoney());
				// The amount is recomputed from the bundle count rather than parsed from the "Tsh
				// ..." label, so the value sent has no currency prefix.
				selected_amount = getTenPercent(listcategory
						.get(position)
						.getCount(), onePaper);
				
				wan.animate();
				// Pay becomes usable once a bundle has been chosen.
				pay.setEnabled(true);
				
			}
		});
		// Back and outside taps don't close the dialog; only the "end" view dismisses it.
		alertDialogBuilder.setCancelable(false);
		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		
		dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
	}
	
	/**
	 * Converts a yyyy-MM-dd string to "dd, MMM yyyy", with the month abbreviated in the default
	 * locale. On a parse failure the exception is printed and date stays null, and that null is
	 * passed to format.
	 */
	public String dateToMe(String dat) {
		SimpleDateFormat inDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = inDateFormat.parse(dat);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat outDateFormat = new SimpleDateFormat("dd, MMM yyyy");
		return outDateFormat.format(date);
	}
	
	
	/**
	 * currency is an exchange rate. For a Tsh price, dollar becomes price ÷ rate, so 2300 at rate
	 * 2300 gives "1.0", and tzsh keeps the original price. For any other currency, tzsh becomes
	 * price × rate, so 2 at 2300 gives "4600.0", and dollar keeps the original price. Both parse
	 * with Double.parseDouble, so non-numeric input throws NumberFormatException.
	 */
	public void setCurrency(String currency) {
		
		String curr = startIntent.getStringExtra("currency");
		String prices = startIntent.getStringExtra("price");
		String mine = "$";
		double conv = 0;
		double round = 0;
		if (curr.equals("Tsh")) {
			conv = Double.parseDouble(prices) / Double.parseDouble(currency);
			round = round(conv, 2);
			mine = "$";
			prices = curr + prices + "(" + mine + round + ")";
			dollar = Double.toString(round);
			tzsh = startIntent.getStringExtra("price");
		} else {
			conv = Double.parseDouble(prices) * Double.parseDouble(currency);
			round = round(conv, 2);
			mine = "Tsh";
			prices = curr + prices + "(" + mine + round + ")";
			tzsh = Double.toString(round);
			dollar = startIntent.getStringExtra("price");
		}
		
	}
	
	/**
	 * Scales by 10^places, rounds half up with Math.round and scales back. For example, 3.14159
	 * with places 2 becomes 314.159, then 314, then 3.14. Negative places are rejected, and scaled
	 * values beyond the long range are clamped by Math.round.
	 */
	public double round(double value, int places) {
		if (places < 0)
			throw new IllegalArgumentException();
		
		long factor = (long) Math.pow(10, places);
		value = value * factor;
		long tmp = Math.round(value);
		return (double) tmp / factor;
	}
	
	/**
	 * Copies this screen's extras into the given intent before starting it. The price comes from
	 * the displayed label, so it includes the currency prefix, owner_id comes from the "id" extra,
	 * and tzsh and dollar are whatever setCurrency last stored.
	 */
	public void goNext(Intent startIntent) {
		startIntent.putExtra("description",
				this.startIntent
						.getStringExtra("description"));
		startIntent.putExtra("date", this.startIntent.getStringExtra("date"));
		startIntent.putExtra("price", price.getText().toString());
		startIntent.putExtra("title", this.startIntent.getStringExtra("title"));
		startIntent.putExtra("paper_id",
				this.startIntent.getStringExtra("paper_id"));
		startIntent.putExtra("owner_id", this.startIntent.getStringExtra("id"));
		startIntent.putExtra("paper",
				this.startIntent.getStringExtra("paper"));
		
		startIntent.putExtra("cover",
				this.startIntent.getStringExtra("cover"));
		startIntent.putExtra("tzsh", tzsh);
		startIntent.putExtra("dollar", dollar);
		startActivity(startIntent);
	}
	
	/**
	 * Builds the request used by every related fetch after the first; it holds only the owner id,
	 * and on a JSONException the printed error is followed by returning an object without it.
	 */
	private JSONObject relatedRequest() {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("owner_id", startIntent.getStringExtra("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobj;
	}
	
	/**
	 * Returns count × price less 10%. For example, "20" and "500" give 10000 − 1000 = "9000.0".
	 * count must parse as an int and money as a double, otherwise NumberFormatException is thrown.
	 */
	public String getTenPercent(String count, String money) {
		int mcount = Integer.parseInt(count);
		double my_price = Double.parseDouble(money);
		double total = mcount * my_price;
		double percent = total * 0.10;
		return Double.toString(total - percent);
	}
	
	/**
	 * Shows a larger cover in a dialog with a button labelled like the main button and a cancel
	 * view.
	 */
	public void ViewCover(String title) {
		LayoutInflater show_cover = LayoutInflater.from(BooksDetails.this);
		ArrayList<Subscribe> listcategory = new ArrayList<>();
		View show_ad = show_cover.inflate(R.layout.show_cover, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				BooksDetails.this);
		alertDialogBuilder.setView(show_ad);
		alertDialogBuilder.setCancelable(true);
		
		final TextView dismiss = show_ad.findViewById(R.id.cancel);
		final TextView buy_now = show_ad.findViewById(R.id.buy);
		final ImageView cover = show_ad.findViewById(R.id.cover);
		
		buy_now.setText(title);
		
		ImageLoader.getInstance()
				.displayImage(
						"https://s3-us-west-2.amazonaws.com/newsstand-covers/"+startIntent.getStringExtra("cover"),
						cover, options, new SimpleImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
							                            FailReason failReason) {
							
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
							                              Bitmap loadedImage) {
							}
						}, new ImageLoadingProgressListener() {
							
							@Override
							public void onProgressUpdate(String imageUri, View view,
							                             int current, int total) {
							}
							
						});
		
		// This later call overrides the earlier setCancelable(true), so only the two buttons close
		// the dialog.
		alertDialogBuilder.setCancelable(false);
		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		buy_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// The dialog is dismissed first, then buyAction branches on this button's label,
				// which matches the main button's label at the moment the dialog opened.
				buyAction(buy_now);
				
			}
		});
		dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
		
	}
	
	/**
	 * Chooses by comparing the label with localized string resources, so labels must be set from
	 * those same resources. The buy label with a stored login builds a map of purchase details,
	 * and the buy label without a login shows the login prompt. The read label opens ReadOffline
	 * with the paper, and any other label, such as locked, does nothing.
	 */
	public void buyAction(TextView buy_me) {
		if (buy_me.getText().toString()
				.equals(getResources().getString(R.string.buy))) {
			if (mpPref.contains("login_id")) {
				
				HashMap<String, String> map = new HashMap<>();
				
				map.put("date", startIntent.getStringExtra("date"));
				map.put("price", startIntent.getStringExtra("price"));
				map.put("paper_id", startIntent.getStringExtra("paper_id"));
				map.put("paper", startIntent.getStringExtra("paper"));
				map.put("cover", startIntent.getStringExtra("cover"));
				map.put("title", startIntent.getStringExtra("title"));
				map.put("owner_id", startIntent.getStringExtra("id"));
				map.put("rate", rate);
				map.put("balance", my_balance);
				map.put("subscribe", subscribe_value);
				
			} else {
				ShowLogin.showLogin(
						context,
						getResources().getString(R.string.login_on_buy),
						getResources().getString(R.string.must_login_buy));
			}
		} else if (buy_me.getText().toString()
				.equals(getResources().getString(R.string.read))) {
			Intent offlineRead = new Intent(context, ReadOffline.class);
			offlineRead.putExtra("paper",
					startIntent.getStringExtra("paper"));
			startActivity(offlineRead);
		}
	}
	
	/**
	 * Acts only when the label equals the subscribe string; a stored login opens the bundle
	 * dialog, otherwise the login prompt for subscribing appears.
	 */
	public void subsribeAction(TextView subscribe) {
		if (subscribe.getText().toString()
				.equals(getResources().getString(R.string.subscribe))) {
			if (mpPref.contains("login_id")) {
				
				subscribe();
			} else {
				
				ShowLogin.showLogin(
						BooksDetails.this,
						getResources().getString(R.string.login),
						getResources().getString(
								R.string.must_login_subscribe));
			}
		}
	}
	
	
}
