/*
 * Lists categories fetched from the web service in a ListView and opens GoodsListActivity for the
 * tapped entry. onCreate binds the list, then starts initData only when the network is available.
 * The background task fetches the Product_GetCategory response, extracts its Result field and maps
 * it with Jackson into categoryList, and onPostExecute wraps that list in a ScoreDetailAdapter.
 * The item click listener indexes into the same categoryList, so positions match the adapter built
 * from it.
 */
package com.syronia.chitu.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.adapter.ScoreDetailAdapter;
import com.syronia.chitu.base.BaseActivity;
import com.syronia.chitu.model.Category;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.utils.CommonTools;
import com.syronia.chitu.utils.JacksonUtil;

import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * 商品分类Activity
 */
public class ScoreDetailActivity extends BaseActivity implements View.OnClickListener {
    // 转换json-流-对象 需要的类
    public static final ObjectMapper mapper = new ObjectMapper();
    /**
     * 展示商品分类的ListView
     */
    private ListView lv_category;
    /**
     * ListView显示内容的适配器
     */
    private ScoreDetailAdapter categoryAdapter;
    /**
     * 保存商品分类信息
     */
    private List<Category> categoryList;
    private LayoutInflater layoutInflater;
    /**
     * 保存返回来的json
     */
    private String jsonstr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        findViewById();
        initView();
        // Without a network the list stays empty and only a toast appears; the title below is set
        // either way.
        if (CommonTools.isNetworkAvailable(this)) {
            // 加载数据
            initData();
        } else {
            CommonTools.showShortToast(this, "请检查网络~");
        }

        TextView tv_content = (TextView) findViewById(R.id.tv_frame_common_top_centerText);// 控制中间标题显示
        tv_content.setText(R.string.my_score_detail);
    }

    /**
     * 通过webService获取商品分类数据
     */
    private void initData() {
        // The dialog opened here is closed in onPostExecute.
        showProgressDialog();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {

                    jsonstr = CommonWebService.getObjectJsonData("", "Product_GetCategory", "Product_GetCategoryResult");
                    // Narrows the response to its Result field before Jackson maps it to a list of
                    // Category.
                    jsonstr = CommonWebService.getJsonStr(jsonstr, "Result");
                    categoryList = JacksonUtil.readValue(jsonstr, new TypeReference<List<Category>>() {
                    });
                } catch (Exception e) {
                    // A failure is only logged; categoryList keeps its previous value, which is
                    // null on a first load.
                    Log.i(BaseActivity.TAG, "error info：" + e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs after success and failure alike, handing the adapter whatever categoryList
                // holds.
                categoryAdapter = new ScoreDetailAdapter(ScoreDetailActivity.this, categoryList);
                lv_category.setAdapter(categoryAdapter);
                lv_category.invalidate();
                closeProgressDialog();
            }

        }.execute();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }

    }

    @Override
    protected void findViewById() {
        lv_category = (ListView) findViewById(R.id.lv_catergory);
        lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到商品列表Activity
                Bundle bundle = new Bundle();
                // The position indexes the same categoryList the adapter was built from; appending
                // "" turns the id into a String for the bundle.
                bundle.putString("categoryId", categoryList.get(position).getCategoryId() + "");
                openActivity(GoodsListActivity.class, bundle);
            }
        });
    }

    /**
     * Nothing to set up here; findViewById already wires the list and its item clicks.
     */
    @Override
    protected void initView() {

    }

    @Override
    public void rightButton_click(View v) {

    }

}
