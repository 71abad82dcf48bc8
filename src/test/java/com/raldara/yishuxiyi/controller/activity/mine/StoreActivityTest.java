package com.raldara.yishuxiyi.controller.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.domain.Art;

import org.junit.Test;

/** J40: the storehouse, from the mine tab, and deleting a work from it. */
public class StoreActivityTest extends StorehouseTestSupport {

    @Test
    public void storehouseShowsMyWorksAndDeletesOneOffSale() {
        MainActivity main = mineTab("13800000002", "gallery2");
        main.findViewById(R.id.store_house_btn).performClick();
        StoreActivity store = opened(main, StoreActivity.class);
        ListView uploaded = worksTab(store, 1);
        assertTrue(screenText(store).contains("洽购中") && screenText(store).contains("未上架"));

        tapItem(uploaded, "行者");
        opened(store, NegotiationArtActivity.class);
        longPressItem(uploaded, "晨光");
        assertEquals("是否删除艺术品？", dialogMessage());
        confirm();
        await("the deletion", () -> "成功删除".equals(lastToast()));
        assertTrue(store.isFinishing());
        StoreActivity reopened = opened(store, StoreActivity.class);
        ListView after = worksTab(reopened, 1);
        assertEquals(-1, position(after, "晨光"));
        assertTrue(position(after, "行者") >= 0);
    }

    @Test
    public void onlyWorksOffSaleMayBeEditedOrDeleted() {
        MainActivity main = mineTab("13800000002", "gallery2");
        main.findViewById(R.id.store_house_btn).performClick();
        StoreActivity store = opened(main, StoreActivity.class);
        ListView uploaded = worksTab(store, 1);
        assertEquals(View.GONE, row(uploaded, "行者").findViewById(R.id.edite).getVisibility());
        assertEquals(View.VISIBLE, row(uploaded, "晨光").findViewById(R.id.edite).getVisibility());

        longPressItem(uploaded, "行者");
        confirm();
        await("the refusal", () -> "此件艺术品状态不允许下架".equals(lastToast()));

        // Put on sale meanwhile (elsewhere): the server refuses to delete what the list still shows off sale.
        putOnSale(store, ((Art) uploaded.getItemAtPosition(position(uploaded, "晨光"))).getId());
        longPressItem(uploaded, "晨光");
        confirm();
        await("the server's refusal", () -> "此件艺术品状态不允许删除".equals(lastToast()));
        assertTrue(position(worksTab(opened(store, StoreActivity.class), 1), "晨光") >= 0);
    }
}
