/*
 * Shows a serialized novel's detail page: a header view with cover, title, counts, author, latest
 * update, intro, tags and subscribe buttons, placed above a list of chapters. onCreate builds the
 * network callback and binds the views, and onResume calls initData, which posts wns_id and the
 * user token through DataProcessCenter. A successful reply is parsed into a Novel, and dealData
 * fills the header, refills nslist in place for the adapter, then reads the stored bookmark to
 * pick the start or continue button. Failures put ProgressbarHelper into its failed state, and its
 * action click refetches. Chapter rows, start, continue and the update line all open a chapter
 * through goDetail, while subscribing goes through doBook.
 */
package com.calvito.circle.circlemain.detail.noveldetail;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.calvito.circle.R;
import com.calvito.circle.base.BaseActivity;
import com.calvito.circle.base.BaseApplication;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.IDataCallBack;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.net.datacenter.novel.NovelBookHelper;
import com.calvito.circle.base.pagelayout.ProgressbarHelper;
import com.calvito.circle.base.timelinedatacenter.DetailDataHelper;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.FlowView;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.circlemain.main.mine.OtherInfoActivity;
import com.calvito.circle.utils.HttpUtils;
import com.calvito.circle.utils.SPHelper;
import com.calvito.circle.utils.gotoUtil;
import com.calvito.circle.utils.string.StringUtil;
import com.calvito.circle.utils.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Novel;
import de.greenrobot.daoexample.model.NovelSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NovelIndexActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Read from the "valueone" intent extra and sent as the wns_id request parameter.
	 */
	protected String wns_id = "";
	private IDataCallBack iDataCallBack;
	private RequestQueue queue;
	private ListView listview;
	private View footer;
	private ImageLoader imageLoader;
	private ImageView back_img;
	private TextView action_title;
	private LayoutInflater inflater;
	private ImageView img_head;
	private TextView index_title;
	private TextView index_content_book;
	private TextView index_content_zan;
	private TextView index_content_word;
	private TextView index_writer;
	private TextView book_btn;
	private TextView start_btn;
	private TextView continue_btn;
	private TextView intro;
	private FlowView label_area;
	private TextView chapter_count;
	private TextView has_book_btn;
	private RelativeLayout no_data_rl;
	private ImageView loadmore;
	/**
	 * Only format2 (author) and format4 (chapter count) are applied in dealData.
	 */
	private String format2 = "作者：%s";
	private String format3 = "最近更新：%s   %s";
	private String format4 = "章节目录（%s）";
	private ProgressbarHelper mProgressbarHelper;
	private View mProgressbarView;
	/**
	 * Chapter list shared with ChapterAdapter; dealData clears and refills this same instance so
	 * the adapter never needs a new list reference.
	 */
	private List<NovelSet> nslist = new ArrayList<NovelSet>();
	private ChapterAdapter mAdapter;
	/**
	 * Latest loaded novel, an empty Novel until the first successful reply; the bookmark key,
	 * goDetail and the author click all read from it.
	 */
	private Novel novel = new Novel();
	private TextView update_tilte;
	private RelativeLayout update_line;
	private TextView update_time;
	/**
	 * 1-based chapter number taken from the bookmark; it keeps its previous value when the
	 * bookmark flag is "0".
	 */
	private int save_index = 0;
	/**
	 * True while a subscribe or unsubscribe request is in flight; set in doBook and cleared only
	 * in that request's getDataEnd.
	 */
	private boolean book_flag = false;
	private NovelBookHelper novelBookHelper;
	private ImageView subscribe_status;
	private LinearLayout intro_area;
	private int record_index = 0;
	
	/**
	 * Must run before initData, since the request is built with iDataCallBack; onCreate calls it
	 * first for that reason.
	 */
	private void onDataCallBack(){
		iDataCallBack = new IDataCallBack() {

			@Override
			public void getDataSucc(String url, String data) {
				// The whole response body is parsed as one Novel object and handed to dealData.
				Gson gson = new Gson();
				Novel nv = gson.fromJson(data,
						new TypeToken<Novel>() {
						}.getType());
				dealData(nv);
			}

			@Override
			public void getDataErrorCode(String url, int errorcode,
									 String string) {
					mProgressbarHelper.onFailed();
			}

			@Override
			public void getDataEmpty(String url) {
					mProgressbarHelper.onFailed();
			}

			@Override
			public void getDataError(String url) {
					mProgressbarHelper.onFailed();
			}

			@Override
			public void getDataEnd(String url) {

			}
		};
	}

	/**
	 * initUi must precede initAction because the listeners attach to views found there; no request
	 * starts here, as onResume loads the data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		onDataCallBack();
		initArgs();
		initActionbar();
		initProgressbar();
		initUi();
		initAction();
		
	}


	@Override
	protected void initArgs() {
		wns_id = getIntent().getStringExtra("valueone");
		queue = VolleyQueue.getRquest(this);
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initUi() {
		listview = (ListView) findViewById(R.id.listView);
		// Inflated with no parent; the back button and title live inside this header, so they
		// scroll away with the list.
		View head = inflater.inflate(R.layout.activity_novel_index, null);
		action_title = (TextView) head
				.findViewById(R.id.base_action_bar_title);
		back_img = (ImageView) head.findViewById(R.id.base_action_bar_home);
		action_title.setText(getString(R.string.series_detail));
		img_head = (ImageView) head.findViewById(R.id.index_img);
		index_title = (TextView) head.findViewById(R.id.index_title);
		index_content_book = (TextView) head
				.findViewById(R.id.index_content_book);
		index_content_zan = (TextView) head
				.findViewById(R.id.index_content_zan);
		index_content_word = (TextView) head
				.findViewById(R.id.index_content_word);
		index_writer = (TextView) head.findViewById(R.id.index_writer);
		book_btn = (TextView) head.findViewById(R.id.index_book);
		start_btn = (TextView) head.findViewById(R.id.index_start);
		continue_btn = (TextView) head.findViewById(R.id.index_continue);
		intro = (TextView) head.findViewById(R.id.index_summary);
		label_area = (FlowView) head.findViewById(R.id.index_label_area);
		chapter_count = (TextView) head.findViewById(R.id.chapter_count);
		has_book_btn = (TextView) head.findViewById(R.id.index_has_book);
		loadmore = (ImageView) head.findViewById(R.id.index_img_loadmore);
		update_tilte = (TextView) head.findViewById(R.id.index_update_tilte);
		update_line = (RelativeLayout) head.findViewById(R.id.update_line);
		update_time = (TextView) head.findViewById(R.id.index_update_time);
		subscribe_status = (ImageView) head.findViewById(R.id.index_img_status);
		intro_area = (LinearLayout) head.findViewById(R.id.intro_area);

		// The footer holds the empty-state view and is attached only when there are no chapters.
		footer = inflater.inflate(R.layout.novel_index_footer, null);
		no_data_rl = (RelativeLayout) footer.findViewById(R.id.no_data_rl);
		no_data_rl.setVisibility(View.VISIBLE);
		// The header is added before any adapter is set, which older ListView versions require.
		listview.addHeaderView(head);
	}

	@Override
	protected void initAction() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the list header occupies position 0
				position = position - 1;
				if (position >= 0 && position < nslist.size())
					goDetail(nslist.get(position));
			}
		});
		continue_btn.setOnClickListener(this);
		start_btn.setOnClickListener(this);
		book_btn.setOnClickListener(this);
		has_book_btn.setOnClickListener(this);
		loadmore.setOnClickListener(this);
		back_img.setOnClickListener(this);
		update_line.setOnClickListener(this);
		index_writer.setOnClickListener(this);
	}

	/**
	 * Every call builds a fresh DataProcessCenter tagged "SETDETAIL", so each resume or retry
	 * issues a new request.
	 */
	@Override
	protected void initData() {
		String url = HttpUtils.SETDETAIL;
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("wns_id", wns_id));
		nvps.add(new BasicNameValuePair("token", UserDataHelper.getInstance(
				this).getToken()));
		HashMap<String, String> map = HttpUtils.getData(nvps);
		DataProcessCenter dpc = new DataProcessCenter(iDataCallBack, url, map,
				this, "SETDETAIL");
		dpc.requestData();

	}

	/**
	 * Runs on each successful load, including reloads from onResume, so every part of the header
	 * is reset rather than assumed blank.
	 */
	private void dealData(Novel nv) {
		// Collapse the intro again in case an earlier load was expanded with the load-more arrow.
		intro.setMaxLines(3);
		loadmore.setVisibility(View.VISIBLE);
		imageLoader.displayImage(nv.getCover(), img_head,
				BaseApplication.options);
		if (nv.isSet_end())
			subscribe_status.setImageDrawable(getResources().getDrawable(
					R.mipmap.workset_written));
		else
			subscribe_status.setImageDrawable(getResources().getDrawable(
					R.mipmap.workset_writting));

		if (!TextUtils.isEmpty(nv.getTitle()))
			index_title.setText(Html.fromHtml(nv.getTitle()));
		index_content_book.setText(String.valueOf(nv.getSubscribe_num()));
		if (!TextUtils.isEmpty(nv.getDing_num()))
			index_content_zan.setText(nv.getDing_num());
		if (!TextUtils.isEmpty(nv.getSet_word_count()))
			index_content_word.setText(nv.getSet_word_count());
		index_writer.setText(String.format(format2, nv.getUname()));
		// Relative time of the last modification; if it contains the "months ago" string the
		// update line is hidden, otherwise the last chapter's title and this time are shown.
		String str = StringUtil.getOppositeTime(nv.getMtime());
		if (str.contains(getString(R.string.mouth_before))) {
			update_line.setVisibility(View.GONE);
		} else {
			if (!nv.getSet_posts().isEmpty()) {
				// The last element of set_posts is treated as the newest chapter, matching the
				// update-line click target.
				update_tilte.setText(Html.fromHtml(nv.getSet_posts().get(nv.getSet_posts().size() - 1)
								.getTitle()));
				update_time.setText(str);
			}
		}

		if (!TextUtils.isEmpty(nv.getIntro())){
			intro_area.setVisibility(View.VISIBLE);
			intro.setText(Html.fromHtml(nv.getIntro()));
			// Posted so the line count is read after the new text has been laid out; for example a
			// two-line intro hides the arrow, three or more lines keep it.
			intro.post(new Runnable() {
				public void run() {
					int line = intro.getLineCount();
					if(line >= 3){
						loadmore.setVisibility(View.VISIBLE);
					} else {
						loadmore.setVisibility(View.GONE);
					}
				};
			});
		}else{
			intro_area.setVisibility(View.GONE);
		}
		// The label area is hidden only when there are no tags and no work name.
		if (nv.getTags().isEmpty() && (TextUtils.isEmpty(nv.getWork()))) {
			label_area.setVisibility(View.GONE);
		} else {
			label_area.setVisibility(View.VISIBLE);
		}
		// Cleared first so a reload does not append duplicate tags; the work tag is then added
		// ahead of the ordinary tags.
		label_area.removeAllViews();
		if (!TextUtils.isEmpty(nv.getWork())) {
			View v = inflater.inflate(R.layout.tag_nomargin_work, null);
			TextView tv = (TextView) v.findViewById(R.id.single_tag_work);
			tv.setText(nv.getWork());
			label_area.addView(v);
		}
		if (!nv.getTags().isEmpty()) {
			for (String s : nv.getTags()) {
				View v = inflater.inflate(R.layout.tag_nomargin, null);
				TextView tv = (TextView) v.findViewById(R.id.single_tag);
				tv.setText(s);
				label_area.addView(v);
			}
		}
		if (nv.isSubscribed()) {
			book_btn.setVisibility(View.GONE);
			has_book_btn.setVisibility(View.VISIBLE);
		} else {
			book_btn.setVisibility(View.VISIBLE);
			has_book_btn.setVisibility(View.GONE);
		}
		// For example 12 chapters give "章节目录（12）"; an empty list shows the plain index title
		// instead.
		if (!nv.getSet_posts().isEmpty())
			chapter_count.setText(String.format(format4, String.valueOf(nv.getSet_posts().size())));
		else
			chapter_count.setText(getString(R.string.series_chapter_index));
		// Stored before readBookMark, which uses this novel's wns_id as the bookmark key.
		this.novel = nv;
		nslist.clear();
		nslist.addAll(nv.getSet_posts());
		// Removed unconditionally and re-added only for an empty list, so reloads never stack
		// footers.
		listview.removeFooterView(footer);
		if (nslist.isEmpty())
			listview.addFooterView(footer);
		// The adapter is created once over nslist; later loads only notify it.
		if (mAdapter == null) {
			mAdapter = new ChapterAdapter(nslist, this);
			listview.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		readBookMark();
		mProgressbarHelper.onSuccess();
	}

	/**
	 * The retry action switches back to loading and repeats initData; the page starts in the
	 * loading state.
	 */
	@Override
	protected void initProgressbar() {
		mProgressbarView = findViewById(R.id.base_progressbar);
		mProgressbarHelper = new ProgressbarHelper(mProgressbarView);
		mProgressbarHelper.setActionCallbacks(new ProgressbarHelper.OnProgressCallbacks() {
			@Override
			public void onActionClick(int action) {
				mProgressbarHelper.onLoading();
				initData();
			}
		});
		mProgressbarHelper.onLoading();
	}

	/**
	 * Looks up the "bookmark" preference keyed by the novel's wns_id, defaulting to "0#0", which
	 * shows the start button.
	 */
	private void readBookMark() {
		// stored as "<flag>#<chapter>"
		String bookmark = SPHelper.getString(this, "bookmark",
				novel.getWns_id(), "0#0");
		String[] strs = bookmark.split("#");
		// A nonzero flag such as "1#5" shows the continue button with chapter 5 in its text and
		// sets save_index to 5.
		if (!strs[0].equals("0")) {
			start_btn.setVisibility(View.GONE);
			continue_btn.setVisibility(View.VISIBLE);
			continue_btn.setText(getString(R.string.series_continue)
					+ strs[1] + getString(R.string.series_chapter));
			save_index = Integer.parseInt(strs[1]);
		} else {
			start_btn.setVisibility(View.VISIBLE);
			continue_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * isbook true subscribes and false unsubscribes; on success the two buttons are swapped
	 * locally without refetching the novel.
	 */
	private void doBook(final boolean isbook) {
		// A second call while a request is pending does nothing until getDataEnd clears the flag.
		if (!book_flag) {
			book_flag = true;
			UpdateDataCallBack utc = new UpdateDataCallBack() {

				@Override
				public void getDataSucc(String url,String data) {
					if (isbook) {
						MyToast.show(NovelIndexActivity.this,
								getString(R.string.book_succ));
						book_btn.setVisibility(View.GONE);
						has_book_btn.setVisibility(View.VISIBLE);
					} else {
						MyToast.show(NovelIndexActivity.this,
								getString(R.string.debook_succ));
						book_btn.setVisibility(View.VISIBLE);
						has_book_btn.setVisibility(View.GONE);
					}
				}

				@Override
				public void getDataErrorCode(String url, int error, String data) {
					MyToast.show(NovelIndexActivity.this,
							getString(R.string.operation_fail));
				}

				@Override
				public void getDataError(String url) {
					MyToast.show(NovelIndexActivity.this,
							getString(R.string.operation_fail));
				}

				@Override
				public void getDataEnd(String url) {
					book_flag = false;
				}
			};
			novelBookHelper = new NovelBookHelper();
			novelBookHelper.book(utc, novel.getWns_id(), isbook, NovelIndexActivity.this);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.base_action_bar_home:
			finish();
			break;
		case R.id.index_writer:
			gotoUtil.gotoAct(this, OtherInfoActivity.class, novel.getUid());
			break;
		case R.id.index_book:
			if (judgeLogin()) {
				if (!book_flag) {
					doBook(true);
				}
			}
			break;
		case R.id.index_has_book:
			if (judgeLogin()) {
				if (!book_flag) {
					doBook(false);
				}
			}
			break;
		case R.id.index_start:
			if (!nslist.isEmpty()) {
				goDetail(nslist.get(0));
			} else {
				MyToast.show(this, getString(R.string.series_not_start));
			}
			break;
		// With 12 chapters, save_index 5 opens position 4, save_index 20 opens position 11, and
		// save_index 0 opens position 0.
		case R.id.index_continue:
			if (!nslist.isEmpty()) {
				// save_index holds the 1-based chapter from the bookmark, so one is subtracted to
				// get the list position, kept within the loaded chapters.
				goDetail(nslist.get(Math.max(0, Math.min(save_index, nslist.size()) - 1)));
			} else {
				MyToast.show(this, getString(R.string.series_not_start));
			}
			break;
		case R.id.update_line:
			// Opens the last chapter in the list, the same one whose title the update line shows.
			if (!nslist.isEmpty())
				goDetail(nslist.get(nslist.size() - 1));
			break;
		case R.id.index_img_loadmore:
			// Lifts the three-line limit so the whole intro shows, then hides the arrow.
			intro.setMaxLines(9999);
			loadmore.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the chapter's rp_id together with the loaded novel's wp_id and wns_id.
	 */
	private void goDetail(NovelSet ns) {
		DetailDataHelper.gotoWriterDetail(this, ns.getRp_id(),
				novel.getWp_id(), novel.getWns_id(), true);

	}

	/**
	 * Refetching on every resume reloads the header, chapters, subscribe state and bookmark each
	 * time the screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
}
