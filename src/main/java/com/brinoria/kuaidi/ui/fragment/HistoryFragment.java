/*
 * Shows one tab of tracked parcels, picked by the position argument, and keeps its list in step
 * with the database and with per-tab caches on the application object. The list comes from a cache
 * slot or the DAO when the view is created, when the tab becomes visible, or when the fragment
 * resumes; a stale flag forces a database read. On tab 0 a swipe refresh queries the tracking
 * service for every order, saves each answer's status and trace, and rereads the tab once all
 * answers are in. Long presses offer note editing, deletion and number copying, and each of these
 * marks all tab caches stale.
 */
package com.brinoria.kuaidi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Service;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brinoria.kuaidi.MyApplication;
import com.brinoria.kuaidi.R;
import com.brinoria.kuaidi.db.OrderDao;
import com.brinoria.kuaidi.db.OrderStateDao;
import com.brinoria.kuaidi.adapter.OrderAdapter;
import com.brinoria.kuaidi.http.HttpHelper;
import com.brinoria.kuaidi.bean.OrderData;
import com.brinoria.kuaidi.bean.OrderState;
import com.brinoria.kuaidi.util.DateUtil;
import com.brinoria.kuaidi.util.ExpressUtil;
import com.brinoria.kuaidi.util.OrderSaver;
import com.brinoria.kuaidi.ui.DetailActivity;
import com.brinoria.kuaidi.view.SpacingItemDecoration;
import com.umeng.analytics.MobclickAgent;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends BaseFragment {
	/**
	 * Tab index 0, 1 or 2. It picks which application cache this fragment reads and writes, and it
	 * is passed to queryOrders to select rows.
	 */
	private int position;//Fragment位置
	private OrderDao orderDao;
	private OrderStateDao traceDao;
	/**
	 * List currently given to the adapter. Reloads replace the reference, while deletes remove
	 * from it in place.
	 */
	private List<OrderData> orders;//当前Fragment列表数据
	/**
	 * Orders whose network answer has been handled in the current refresh. Its size is compared
	 * with orders to detect the end of a refresh.
	 */
	private List<OrderData> queriedOrders;//已查询的列表数据，用于自动更新
	private MyApplication app;
	private OrderAdapter orderAdapter;
	private XRecyclerView recyclerView;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Order last long-pressed; showEditMarkDialog reads its note and number.
	 */
	private OrderData currentOrder;
	private ClipboardManager clipboard;
	/**
	 * Set at the end of onCreateView. loadData does nothing before then, because the adapter and
	 * refresh layout do not exist yet.
	 */
	private boolean viewCreated;

    /**
     * Allocates widget ids for the pick action in the long-press handler. Listening starts in
     * onCreate and stops in onDestroy.
     */
    private AppWidgetHost appWidgetHost = null;
    private AppWidgetManager appWidgetManager = null;

	/**
	 * Stores the tab index in the arguments, where onCreate reads it back; without arguments
	 * position stays 0.
	 */
	public static HistoryFragment newInstance(int position) {
		HistoryFragment fragment = new HistoryFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Sends one tracking query with the order's normalized company code and number. A success goes
	 * to handleQueryResult. A failure only shows a toast and stops the spinner, without adding the
	 * order to queriedOrders.
	 */
	private void queryOrder(final OrderData order) {
		RequestParams params = new RequestParams();
		params.put("type", ExpressUtil.normalizeCompanyCode(order.getCom()));
		params.put("postid", order.getNo());
		HttpHelper.request("http://www.kuaidi100.com/query", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// The body is decoded as UTF-8 before it is parsed as JSON.
					String json = new String(responseBody, "utf-8");
					Log.i("", "###json(queryHandler): " + json);
					handleQueryResult(order, json);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
				showToast("查询失败，请检查网络状态或重试！");
				refreshLayout.setRefreshing(false);
			}
		});
	}

	/**
	 * Both "status" and "state" must be present. If either is missing, a JSONException is logged
	 * and this order still counts as answered.
	 */
	private void handleQueryResult(OrderData order, String response) {
		try {
			JSONObject respJO = new JSONObject(response);
			int respStatus = respJO.getInt("status");
			int status = respJO.getInt("state");
			// Only a status of 200 changes the order. Any other value leaves it untouched, but it
			// is still counted as answered below.
			switch (respStatus) {
			case 200:
				// The raw state code is mapped through ExpressUtil.convertCode before it is stored
				// on the order.
				order.setStatus(ExpressUtil.convertCode(status));
				JSONArray dataArray = respJO.getJSONArray("data");
				Log.i("", "###dataArray: " + dataArray);
				if (dataArray != null && dataArray.length() > 0) {
					List<OrderState> states = new ArrayList<>();
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject item = dataArray.getJSONObject(i);
						OrderState state = new OrderState();
						state.setOrderId(order.getOrderId());
						state.setTime(item.getString("time"));
						state.setContext(item.getString("context"));
						// Entries with an empty context are dropped, so states can be shorter than
						// dataArray; for example, five entries with one blank context give four
						// states.
						if (state.getContext() != null && !state.getContext().equals("")) {
							states.add(state);
						}
					}
					order.setStateList(states);
					// The status row is updated, then old trace rows are deleted before the new
					// ones are inserted, so the database holds only the latest trace. These writes
					// happen only when the array has at least one entry.
					orderDao.updateOrderStatus(order);//更新数据库订单状态
                    traceDao.deleteStatesByOrder(order.getOrderId());//删除原来的状态信息
					traceDao.insertStates(states);//保存新的状态信息
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With three orders, the third handled answer makes the sizes equal whatever the order of
		// arrival, and this triggers a single reread of the tab from the database.
		queriedOrders.add(order);
		if (queriedOrders.size() == orders.size()) {
			orders = orderDao.queryOrders(position);
			app.setPendingOrders(orders);
			// Answered orders may have moved to the signed tab, so the other tabs reread too.
			app.setOrderListStale(true);
			app.setCompletedOrdersStale(true);
			orderAdapter.setOrders(orders);
			orderAdapter.notifyDataSetChanged();
			refreshLayout.setRefreshing(false);
		}
	}

	private void initListeners() {
		orderAdapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, OrderData order) {
				// Opens the detail screen with the order serialized into a nested bundle stored
				// under "bundle", flagged as not a first query.
				Intent intent = new Intent(getActivity(), DetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", order);
				bundle.putBoolean("isFirstQuery", false);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
		orderAdapter.setOnItemLongClickListener(new OrderAdapter.OnItemLongClickListener() {
			@Override
			public void onItemLongClick(View view, final OrderData order) {
				// Kept for showEditMarkDialog, which runs after this handler has returned.
				currentOrder = order;
				final String[] items = {"修改备注","删除订单","复制单号","复制单号并删除"};
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(currentOrder.getMark());
				builder.setItems(items,new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						switch(which){
							case 0:
								showEditMarkDialog();
								break;
							case 1:
								// Removes the row and the in-memory entry, stores the shortened
								// list in this tab's cache slot, then marks every cache stale so
								// the other tabs reread the database on their next load.
								orderDao.deleteOrder(order.getOrderId());
								orders.remove(order);
								if (position == 0) {
									app.setPendingOrders(orders);
								} else if (position == 1) {
									app.setCompletedOrders(orders);
								} else if (position == 2) {
									app.setOrderList(orders);
								}
								app.setOrderListStale(true);
								app.setPendingOrdersStale(true);
								app.setCompletedOrdersStale(true);
								orderAdapter.setOrders(orders);
								orderAdapter.notifyDataSetChanged();
								break;
							case 2:
								showToast(order.getNo());
								// The order number goes to the system clipboard as plain text and
								// is also shown as a toast.
								ClipData clipData = ClipData.newPlainText("text", order.getNo());
								clipboard.setPrimaryClip(clipData);
								break;
							case 3:
								showToast(order.getNo());
								ClipData clipData3 = ClipData.newPlainText("text", order.getNo());
								clipboard.setPrimaryClip(clipData3);

								// Same as a plain delete, except the order is also removed
								// directly from the application's all-orders list.
								orderDao.deleteOrder(order.getOrderId());
								orders.remove(order);
								app.getOrderList().remove(order);
								if (position == 0) {
									app.setPendingOrders(orders);
								} else if (position == 1) {
									app.setCompletedOrders(orders);
								} else if (position == 2) {
									app.setOrderList(orders);
								}
								app.setOrderListStale(true);
								app.setPendingOrdersStale(true);
								app.setCompletedOrdersStale(true);
								orderAdapter.setOrders(orders);
								orderAdapter.notifyDataSetChanged();
								break;
							case 4:
								Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
								int appWidgetId = appWidgetHost.allocateAppWidgetId();
								Log.i("HistoryFragment", "The new allocate appWidgetId is ----> " + appWidgetId);
								intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
								startActivity(intent);
								break;
						}
					}
				});
				builder.create().show();
			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Only tab 0 goes to the network. Tabs 1 and 2 reread the database, update their
				// cache slot and stop the spinner at once.
				if (position == 0) {
					queryAllOrders();
				} else if (position == 1) {
					orders = orderDao.queryOrders(position);
					app.setCompletedOrders(orders);
					orderAdapter.setOrders(orders);
					orderAdapter.notifyDataSetChanged();
					refreshLayout.setRefreshing(false);
				} else if (position == 2) {
					orders = orderDao.queryOrders(position);
					app.setOrderList(orders);
					orderAdapter.setOrders(orders);
					orderAdapter.notifyDataSetChanged();
					refreshLayout.setRefreshing(false);
				}
			}
		});
	}

	/**
	 * Each order gets its own thread that waits 1500 ms and then posts the order to handler. All
	 * queries are therefore sent from handler's thread at roughly the same moment, after the
	 * delay.
	 */
	private void queryAllOrders() {
		// 每次刷新重新统计已查询的订单
		queriedOrders.clear();
		// With no orders no answer comes back to stop the spinner.
		if (orders.isEmpty()) {
			refreshLayout.setRefreshing(false);
		}
		for (int i = 0; i < orders.size(); i++) {
			final OrderData order = orders.get(i);
			// OrderSaver.saveOrder runs for each order before its query is scheduled.
			OrderSaver.saveOrder(order);
			try {
				new Thread(new Runnable() {
					@Override
					public void run() {
						SystemClock.sleep(1500);
						Message msg = handler.obtainMessage();
						msg.arg1 = 0;
						msg.obj = order;
						handler.sendMessage(msg);
					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created as a field, so it is bound to the looper of the thread that constructs the fragment.
	 * Messages with arg1 0 carry an OrderData to query; other arg1 values are ignored.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.arg1 == 0){
				queryOrder((OrderData) msg.obj);
			}
		};
	};

	/**
	 * A tab reuses its cached list unless that list is null or empty, or its stale flag is set.
	 * The flag is cleared after the reread.
	 */
	private void loadOrders() {
		// Tab 0 uses the pending cache, tab 1 the completed cache and tab 2 the all-orders list.
		// Any other position keeps the current orders unchanged.
		if (position == 0) {
			orders = app.getPendingOrders();
			if (orders == null || orders.size() == 0 || app.isPendingOrdersStale()) {
			orders = orderDao.queryOrders(position);
			app.setPendingOrders(orders);
				app.setPendingOrdersStale(false);
			}
		} else if (position == 1) {
			orders = app.getCompletedOrders();
			if (orders == null || orders.size() == 0 || app.isCompletedOrdersStale()) {
			orders = orderDao.queryOrders(position);
			app.setCompletedOrders(orders);
				app.setCompletedOrdersStale(false);
			}
		} else if (position == 2) {
			orders = app.getOrderList();
			if (orders == null || orders.size() == 0 || app.isOrderListStale()) {
			orders = orderDao.queryOrders(position);
			app.setOrderList(orders);
				app.setOrderListStale(false);
			}
		}
		orderAdapter.setOrders(orders);
		orderAdapter.notifyDataSetChanged();
	}

	@Override
	protected void loadData() {
		// Can be reached from setUserVisibleHint before onCreate or onCreateView have run, so it
		// waits for the view, the visibility hint and the DAO. onCreateView calls it again once
		// they exist.
		if (viewCreated && userVisible && orderDao != null) {
			loadOrders();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	public void showEditMarkDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("修改备注");
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update_mark, null);
		final EditText editMark = view.findViewById(R.id.et_edit_mark);
		editMark.setText(currentOrder.getMark());
		editMark.clearFocus();
		// The field is not focusable until touched, so the dialog opens without focusing it. On
		// the first touch release it becomes focusable, takes focus and selects its text.
		// Returning false lets the EditText still handle the touch itself.
		editMark.setFocusableInTouchMode(false);
		editMark.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					editMark.setFocusableInTouchMode(true);
					editMark.requestFocus();
					//让全部内容都处于选区中
					editMark.selectAll();
				}
				return false;
			}
		});
		builder.setView(view);
		// Back presses and taps outside do not close the dialog; only the buttons do.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Input is trimmed, so a note of only spaces counts as empty and gets the toast
				// instead.
				String content = editMark.getText().toString().trim();
				if(content.length() > 0){
					final String time = DateUtil.formatDateTime(new Date());
					// The note is saved with the current time, matched by order number. The tab is
					// then reread from the database rather than edited in place.
					orderDao.updateOrderMark(content, time, currentOrder.getNo());
					orders = orderDao.queryOrders(position);
					if(position == 0){
						app.setPendingOrders(orders);
					}else if((position == 1)){
						app.setCompletedOrders(orders);
					}else if(position == 2){
						app.setOrderList(orders);
					}
					app.setOrderListStale(true);
					app.setPendingOrdersStale(true);
					app.setCompletedOrdersStale(true);
					orderAdapter.setOrders(orders);
					orderAdapter.notifyDataSetChanged();
					dialog.dismiss();
				}else {
					showToast("请输入内容");
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			position = getArguments().getInt("position");
		}
		// The application, DAOs and empty lists are set up before any view exists. As a result,
		// loadData's orderDao check shows whether onCreate has run.
		app = (MyApplication) getActivity().getApplication();
		traceDao = new OrderStateDao(getActivity());
		orderDao = new OrderDao(getActivity());
		orders = new ArrayList<>();
		queriedOrders = new ArrayList<>();
		clipboard = (ClipboardManager) getActivity().getSystemService(Service.CLIPBOARD_SERVICE);

        appWidgetHost = new AppWidgetHost(getActivity(), 1024);
        appWidgetHost.startListening();
        appWidgetManager = AppWidgetManager.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		refreshLayout = view.findViewById(R.id.swipe_refresh_main);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		recyclerView = view.findViewById(R.id.rv_list_order);
		// Vertical list with spacing between items. The list's own pull-to-refresh and load-more
		// are off; refreshing goes through the surrounding SwipeRefreshLayout instead.
		recyclerView.addItemDecoration(new SpacingItemDecoration(5));
		final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setLoadingMoreEnabled(false);
		recyclerView.setPullRefreshEnabled(false);
		recyclerView.setRefreshProgressStyle(22);
		recyclerView.setLoadingMoreProgressStyle(7);
		orderAdapter = new OrderAdapter();
		orderAdapter.setOrders(orders);
		// Wraps the order adapter in a 500 ms scale-in animation with a mild overshoot. Data
		// changes are still signalled on the inner orderAdapter.
		ScaleInAnimationAdapter wrapperAdapter = new ScaleInAnimationAdapter(orderAdapter);
		wrapperAdapter.setDuration(500);
		wrapperAdapter.setInterpolator(new OvershootInterpolator(.5f));
		recyclerView.setAdapter(wrapperAdapter);
		// Listeners need orderAdapter and refreshLayout, so they are set after both exist.
		// viewCreated is set just before loadData so that the first visible load can run.
		initListeners();
		viewCreated = true;
		loadData();
		return view;
	}

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HistoryFragment");
    }

	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("HistoryFragment");
		// Reloads on every resume whatever the visibility, so changes made on other screens show
		// on return; stale flags set elsewhere force a database reread.
		loadOrders();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the startListening call in onCreate.
		appWidgetHost.stopListening();
	}

	@Override
	public void setUserVisibleHint(boolean isUserVisible) {
		super.setUserVisibleHint(isUserVisible);
	}

}
