package unnamed;

import android.content.Context;
import android.supprot.design.widgit.vo.ItemMeta;
import android.supprot.design.widgit.vo.SourceInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * The recommended video sites: the sites of the home page's grid (CardFactory), which open in
 * the browser, and the promoted apps, which open outside it. A site the config leaves out is null.
 */
public final class PresetItemFactory {

    @Nullable
    private static ItemMeta fromCard(@Nullable SourceInfo card) {
        if (card == null) {
            return null;
        }
        ItemMeta item = new ItemMeta();
        item.setKey(card.getUrl());
        item.setSource(card.getMimeType());
        return item;
    }

    @Nullable
    public static ItemMeta getDataItem(@NonNull Context context) {
        return fromCard(CardFactory.createPrimaryCard(context));
    }

    @Nullable
    public static ItemMeta getCodeItem(@NonNull Context context) {
        return fromCard(CardFactory.createSecondaryCard(context));
    }

    @Nullable
    public static ItemMeta getSuper8Item(@NonNull Context context) {
        return fromCard(CardFactory.createTertiaryCard(context));
    }

    @Nullable
    public static ItemMeta getSuper16Item(@NonNull Context context) {
        return fromCard(CardFactory.createQuaternaryCard(context));
    }

    @Nullable
    public static ItemMeta getCamItem(@NonNull Context context) {
        return fromCard(CardFactory.createQuinaryCard(context));
    }

    @Nullable
    public static ItemMeta getSqlItem(@NonNull Context context) {
        return fromCard(CardFactory.createSenaryCard(context));
    }

    /** The promoted apps (name, link). */
    @NonNull
    public static ArrayList<ItemMeta> getMoreItems(@NonNull Context context) {
        ArrayList<ItemMeta> items = new ArrayList<>();
        for (SourceInfo card : CardFactory.loadRecentCards(context)) {
            ItemMeta item = new ItemMeta();
            item.setKey(card.getUrl());
            item.setSource(card.getTitle());
            item.setExternal(true);
            items.add(item);
        }
        return items;
    }
}
