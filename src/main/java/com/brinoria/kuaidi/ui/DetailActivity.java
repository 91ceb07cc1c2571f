/*
 * Shows one order's tracking records: the order arrives serialized in the launching intent, its
 * mark becomes the title, and its status and its list of records both go to the adapter that fills
 * the list.
 */
package com.brinoria.kuaidi.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brinoria.kuaidi.R;
import com.brinoria.kuaidi.adapter.StateAdapter;
import com.brinoria.kuaidi.bean.OrderData;

/**
 * 订单详情：显示订单的物流信息，最新一条在最上面
 */
public class DetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // The order must sit under key data inside a Bundle extra named bundle, so the sender has
        // to use the same two keys.
        OrderData order = (OrderData) getIntent().getBundleExtra("bundle").getSerializable("data");
        setTitle(order.getMark());
        StateAdapter stateAdapter = new StateAdapter();
        stateAdapter.setStatus(order.getStatus());
        stateAdapter.setStates(order.getStateList());
        RecyclerView recyclerView = findViewById(R.id.rv_list_state);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(stateAdapter);
    }
}
