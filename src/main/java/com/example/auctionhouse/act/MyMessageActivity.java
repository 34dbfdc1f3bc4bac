/*
 * Shows a paged, pull-to-refresh list of messages fetched through MessageDao, with a delete action
 * per row and a tap that opens a detail screen. init wires up the list view and its refresh
 * listener, then loads page 1. messageList requests the page held in pageNo and, on the UI thread,
 * either replaces the shared list (page 1) or appends to it (later pages) before notifying the
 * adapter. ListAdapter reads the same list field on every call, so it always shows whichever list
 * object the field currently holds. A delete goes through delMessage, which on success shows the
 * server's message and reloads from page 1.
 */
package com.example.auctionhouse.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.auctionhouse.R;
import com.example.auctionhouse.dao.MessageDao;
import com.example.auctionhouse.entity.MessageEntity;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.httputils.Result;
import com.example.auctionhouse.view.DragView;
import com.google.gson.Gson;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表页面
 */
public class MyMessageActivity extends BaseActivity {
    private PullToRefreshListView listview;
    /**
     * The page last requested; pull-down resets it to 1 and pull-up increments it.
     */
    private int pageNo = 1;
    /**
     * Backing data for ListAdapter. Every change to it happens inside a runOnUiThread block, which
     * keeps it in step with the adapter's notifyDataSetChanged calls.
     */
    List<MessageEntity.DataBean.RecordsBean> list = new ArrayList<>();
    private ListAdapter listAdapter;
    private TextView no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_layout);
        init();
    }

    private void init() {
        setTitle(this, "消息列表");
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        no_data = (TextView) findViewById(R.id.no_data);
        // Mode.BOTH turns on both gestures handled below: pull-down reloads page 1 and pull-up
        // requests the next page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listAdapter = new ListAdapter();
        listview.setAdapter(listAdapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                messageList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The increment happens before the request, so the first pull-up after page 1 asks
                // for page 2.
                pageNo++;
                messageList();
            }
        });

        // Initial load, while pageNo is still 1.
        messageList();
    }

    private void messageList() {
        // Both callbacks post their work through runOnUiThread before touching any views.
        MessageDao.getMessageList(pageNo, new UIHandler() {
            @Override
            public void onError(Result result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the refresh indicator is stopped, so the rows already shown stay as
                        // they are after a failure.
                        listview.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The indicator is stopped before parsing, so it still stops if
                            // parsing throws into the catch below.
                            listview.onRefreshComplete();
                            // The response data is turned into text and parsed by Gson. A code
                            // other than 0, or null data or records, leaves the list and both
                            // views' visibility unchanged.
                            MessageEntity entity = new Gson().fromJson(rs.getData().toString(), MessageEntity.class);
                            if (entity.getCode() == 0) {
                                if (entity.getData() != null) {
                                    if (entity.getData().getRecords() != null) {
                                        // pageNo decides whether to replace or append. For
                                        // example, after two pull-ups pageNo is 3, so the new
                                        // records are added after the rows already loaded.
                                        if (pageNo == 1) {
                                            list.clear();
                                            // The field now refers to the response's own list
                                            // object. Because ListAdapter reads the field on every
                                            // call, it uses the new object from here on.
                                            list = entity.getData().getRecords();
                                            listAdapter.notifyDataSetChanged();

                                            // An empty first page hides the list and shows the
                                            // no_data text instead.
                                            if (list.size() > 0) {
                                                no_data.setVisibility(View.GONE);
                                                listview.setVisibility(View.VISIBLE);
                                            } else {
                                                no_data.setVisibility(View.VISIBLE);
                                                listview.setVisibility(View.GONE);
                                            }
                                        } else {
                                            list.addAll(entity.getData().getRecords());
                                            listAdapter.notifyDataSetChanged();

                                            if (list.size() > 0) {
                                                no_data.setVisibility(View.GONE);
                                                listview.setVisibility(View.VISIBLE);
                                            } else {
                                                no_data.setVisibility(View.VISIBLE);
                                                listview.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * Adapter over the activity's list field. getItem and getItemId both return the row position
     * itself.
     */
    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            viewHolder viewHolder;
            // message_item is inflated only when no recycled view is passed in. Its child views
            // are cached in a viewHolder tag so that recycled rows skip the findViewById lookups.
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.message_item, null);
                viewHolder = new viewHolder();
                viewHolder.title = (TextView) view.findViewById(R.id.title);
                viewHolder.content = (TextView) view.findViewById(R.id.content);
                viewHolder.btn_del = (TextView) view.findViewById(R.id.btn_del);
                viewHolder.time = (TextView) view.findViewById(R.id.time);
                viewHolder.dragview = (DragView) view.findViewById(R.id.dragview);
                view.setTag(viewHolder);
            } else {
                viewHolder = (viewHolder) view.getTag();
            }
            // If binding fails, the exception is printed and the row is still returned with
            // whatever text it already held.
            try {
                viewHolder.title.setText(list.get(position).getTitle());
                viewHolder.content.setText(list.get(position).getContent());
                viewHolder.time.setText(list.get(position).getCreateTime());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Listeners are set again on every bind because a recycled view may now stand for a
            // different position. The message id is read from the list when the click happens, not
            // when the row is bound.
            viewHolder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delMessage(list.get(position).getMessageId());
                }
            });

            viewHolder.dragview.setOnDragStateListener(new DragView.DragStateListener() {
                @Override
                public void onClosed(DragView dragView) {

                }

                @Override
                public void onOpened(DragView dragView) {
                }

                // A tap on the row's foreground opens MessageDetailActivity, passing that row's
                // title and content as the "title" and "content" extras.
                @Override
                public void onForegroundViewClick(DragView dragView, View view) {
                    Intent intent = new Intent(MyMessageActivity.this, MessageDetailActivity.class);
                    intent.putExtra("title", list.get(position).getTitle());
                    intent.putExtra("content", list.get(position).getContent());
                    startActivity(intent);
                }

                @Override
                public void onBackgroundViewClick(DragView dragView, View view) {
                }
            });
            viewHolder.dragview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            return view;
        }


        class viewHolder {
            private TextView title, content, time, btn_del;
            private DragView dragview;
        }
    }

    /**
     * Deletes one message by its id, and failures are ignored. On success the response's "msg"
     * field is shown as a toast, using optString so a missing field does not throw. The list is
     * then reloaded from the server.
     */
    private void delMessage(int messageId) {
        MessageDao.delMessage(messageId, new UIHandler() {
            @Override
            public void onError(Result result) {

            }

            @Override
            public void onSuccess(Result rs) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(rs.getData().toString());
                            showToast(object.optString("msg"));
                            // Resetting to page 1 makes the reload replace the list instead of
                            // appending to it.
                            pageNo = 1;
                            messageList();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


}
