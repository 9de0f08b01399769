/*
 * Hosts the main screen: a bottom tab bar that swaps fragments into main_container through
 * FragmentHelper, and a pop-up guide panel holding an eight-cell grid. Creation restarts
 * SyncManager polling, wires the views, selects the news tab and asks AutoUpdate to check a server
 * resource. Picking a grid cell stores that cell's address from ServiceCenter.GUIDE_URL_LIST in
 * url, hides the panel and shows a GuideFragment under a tag made from the cell's position; getUrl
 * exposes the stored address. currentButton tracks the selected tab, which stays disabled while it
 * is selected.
 */
package com.mirito.tongli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hualong.framework.update.AutoUpdate;
import com.hualong.framework.widget.LibToast;
import com.mirito.tongli.MyApplication;
import com.mirito.tongli.R;
import com.mirito.tongli.bean.Guide;
import com.mirito.tongli.service.ServiceCenter;
import com.mirito.tongli.service.SyncManager;
import com.mirito.tongli.ui.activity.ActivityFragment;
import com.mirito.tongli.ui.guide.GuideFragment;
import com.mirito.tongli.ui.map.MapFragment;
import com.mirito.tongli.ui.member.MemberFragment;
import com.mirito.tongli.ui.news.NewsFragment;
import com.mirito.tongli.util.FragmentHelper;
import com.mirito.tongli.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * 上一次点击的按钮
     */
    private View currentButton;
    /**
     * Created in initView and used for every tab and guide switch; each switch is keyed by a
     * string tag.
     */
    private FragmentHelper mFragmentHelper;

    /**
     * 同里攻略按钮
     */    
    private ImageButton mIbGuide;
    /**
     * 同里攻略父框
     */
    private LinearLayout mLlGuide;
    /**
     * 阴影：点击关闭同里攻略
     */
    private ImageView mIvShadow;
    /**
     * 关闭同里攻略按钮
     */
    private ImageView mIvCloseGuide;
    /**
     * 同里攻略菜单
     */
    private GridView mGvGuideMenu;
    /**
     * The guide address read through getUrl; it holds "a" until a grid cell is picked.
     */
    private String url = "a";
    private ArrayList<String> guideUrlList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SyncManager.stopPolling();
        SyncManager.startPolling();
        // This assigns the shared list object, not a copy. Grid position i reads entry i, so the
        // list needs at least eight entries or get throws IndexOutOfBoundsException.
        guideUrlList = ServiceCenter.GUIDE_URL_LIST;
        initView();
        // Must follow initView, because tabClick uses mIbGuide, mLlGuide and mFragmentHelper; it
        // also sets currentButton, which the grid click handler dereferences.
        setDefaultTab();
        
        // 自动更新
        AutoUpdate updater = new AutoUpdate(this, false);
        updater.check(ServiceCenter.getServerResource("/latest.json"));
    }

    private void initView() {
        mFragmentHelper = new FragmentHelper(this, getSupportFragmentManager(), R.id.main_container);
        
        mLlGuide = (LinearLayout) findViewById(R.id.ll_guide);
        
        mIbGuide = (ImageButton) findViewById(R.id.main_tab_strategy);
        // Toggles the panel: a visible panel is hidden, and any other state (GONE or INVISIBLE)
        // shows it.
        mIbGuide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mLlGuide.getVisibility() == View.VISIBLE) {
		            mLlGuide.setVisibility(View.GONE);
				} else {
		            mLlGuide.setVisibility(View.VISIBLE);					
				}
			}
		});
        
        // An empty listener still makes the panel clickable, so taps on its background are
        // consumed there instead of reaching views beneath it.
        mLlGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
        mIvShadow = (ImageView) findViewById(R.id.iv_shadow);
        mIvShadow.setOnClickListener(this);
        
        mIvCloseGuide = (ImageView) findViewById(R.id.iv_close_guide);
        mIvCloseGuide.setOnClickListener(this);
        
        mGvGuideMenu = (GridView) findViewById(R.id.gv_guide_menu);
        
        
        GuideMenuAdapter guideMenuAdapter = new GuideMenuAdapter(this);
        mGvGuideMenu.setAdapter(guideMenuAdapter);
        
        mGvGuideMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        // A guide pick highlights the guide button in place of the bottom tabs.
		        // Re-enabling currentButton makes the last bottom tab look unselected while the
		        // field still points at it, so setButton handles the next tab tap as usual.
		        mIbGuide.setImageResource(R.drawable.tab_guide_highlighted);
		        mLlGuide.setVisibility(View.GONE);			
		        
		        // Set before switching so getUrl() already returns this item's link when it is
		        // read.
		        url = guideUrlList.get(position);
		        currentButton.setEnabled(true);
		        
		        Intent intent = new Intent(getApplicationContext(), GuideFragment.class);
		        if (intent != null) {
		            // The tag is the cell position, for example "3" for the fourth cell, so each
		            // cell gets its own entry, apart from the class-name tags the bottom tabs use.
		            mFragmentHelper.switchFragment(String.valueOf(position), intent);
		            // The cast assumes the current fragment after the switch is the GuideFragment
		            // just requested; reset() is called on it every time a cell is picked.
		            GuideFragment guideFragment = (GuideFragment) mFragmentHelper.getCurrentFragment();
		            guideFragment.reset();
		        }
			}
		});
        
        // Eight cells with empty names; each drawable becomes a cell background, and list order
        // fixes which GUIDE_URL_LIST index a cell opens.
        List<Guide> guideMenuList = new ArrayList<Guide>();
        guideMenuList.add(new Guide("", R.drawable.ic_guide_shi));
        guideMenuList.add(new Guide("", R.drawable.ic_guide_zhu));
        guideMenuList.add(new Guide("", R.drawable.ic_guide_xing));
        guideMenuList.add(new Guide("", R.drawable.ic_guide_you));
        guideMenuList.add(new Guide("", R.drawable.ic_guide_jing));
        guideMenuList.add(new Guide("", R.drawable.ic_guide_yu));
        guideMenuList.add(new Guide("", R.drawable.ic_guide_gou));
        guideMenuList.add(new Guide("", R.drawable.ic_guide_tu));
        guideMenuAdapter.addAll(guideMenuList);
        guideMenuAdapter.notifyDataSetChanged();
    }

    /**
     * 底部标签Tab单击事件
     */
    public void tabClick(View tab) {
        // Any tab click returns the guide button to its normal image; each known tab hides the
        // panel and uses its fragment class name as the FragmentHelper tag.
        Intent intent = null;
        String id = null;
        mIbGuide.setImageResource(R.drawable.tab_guide_normal);
        switch (tab.getId()) {
            case R.id.main_tab_news:
            	mLlGuide.setVisibility(View.GONE);
                id = NewsFragment.class.getName();
                intent = new Intent(getApplicationContext(), NewsFragment.class);
                break;
            case R.id.main_tab_activity:
            	mLlGuide.setVisibility(View.GONE);
                id = ActivityFragment.class.getName();
                intent = new Intent(getApplicationContext(), ActivityFragment.class);
                break;
            case R.id.main_tab_map:
            	mLlGuide.setVisibility(View.GONE);
                id = MapFragment.class.getName();
                intent = new Intent(getApplicationContext(), MapFragment.class);
                break;
            case R.id.main_tab_my:
            	mLlGuide.setVisibility(View.GONE);
                id = MemberFragment.class.getName();
                intent = new Intent(getApplicationContext(), MemberFragment.class);
                break;
            // An unrecognised view switches nothing but still goes through setButton and becomes
            // the current, disabled button.
            default:
            	
                break;
        }
        if (intent != null) {
            mFragmentHelper.switchFragment(id, intent);
        }
        setButton(tab);
    }

    private void setButton(View v) {
        // The previous tab is re-enabled unless it has the same view id. For example, news then
        // map leaves news enabled and map disabled, and tapping map again keeps it disabled.
        if (currentButton != null && currentButton.getId() != v.getId()) {
            currentButton.setEnabled(true);
        }
        v.setEnabled(false);
        currentButton = v;
    }

    /**
     * 默认显示第一个Tab
     */
    public void setDefaultTab() {
        tabClick(findViewById(R.id.main_tab_news));
    }
    
    /**
     * The time of the last back press that showed the toast; starting at 0 makes the first press
     * always more than 2000 ms later.
     */
    private long exitTime = 0;
    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit: a press at t shows the toast, one at t+1500 finishes
        // and ends the process, and one at t+2500 shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            LibToast.show("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
            super.onBackPressed();
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shadow:
		case R.id.iv_close_guide:
	        mLlGuide.setVisibility(View.GONE);
			break;
		}
	}
    
	public String getUrl()
	{
	return url;
	}
	
	/**
	 * Returns 1 if this call closed a visible panel and 0 if it was already hidden, so a caller
	 * can tell whether anything was dismissed.
	 */
	public int hideGuide()
	{
		int i = 0;
		if(mLlGuide.getVisibility()==View.VISIBLE)
		{
			mLlGuide.setVisibility(View.GONE);
			i = 1 ;
		}
		return i ;
	}
    class GuideMenuAdapter extends ArrayAdapter<Guide> {

    	/**
    	 * Cell side for four columns and five 10dp gaps. If the screen is 1080 px wide and
    	 * dip2px(10) gives 30, the side is (1080 - 150) / 4 = 232 px, truncated by integer
    	 * division.
    	 */
    	private int mSideLen = (MyApplication.getDisplayMetrics().widthPixels - Utils.dip2px(10) * 5) / 4;

    	public GuideMenuAdapter(Context context) {
    		// Resource id 0 is passed because getView inflates its own layout and never uses
    		// ArrayAdapter's default view.
    		super(context, 0);
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		ViewHolder vh;
    		// Views are recycled through the ViewHolder tag; the square size is applied only when
    		// inflating, and reused views keep it.
    		if (convertView == null) {
    			convertView = LayoutInflater.from(parent.getContext()).inflate(
    					R.layout.item_gv_guide_menu, parent, false);
    			vh = new ViewHolder();
            	vh.btnMenu = (TextView) convertView.findViewById(R.id.btn_guide_menu);
            	vh.btnMenu.setLayoutParams(new LinearLayout.LayoutParams(mSideLen, mSideLen));
    			convertView.setTag(vh);
    		} else {
    			vh = (ViewHolder) convertView.getTag();
    		}

    		Guide item = getItem(position);
    		if (item != null) {
    			vh.btnMenu.setText(item.getName());
    			vh.btnMenu.setBackgroundResource(item.getColorRes());
    		}

    		return convertView;
    	}

        class ViewHolder {
        	TextView btnMenu;
        }
        
    }
}
