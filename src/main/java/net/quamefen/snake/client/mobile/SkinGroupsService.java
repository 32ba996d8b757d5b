/*
 * Sorts the skins the user has unlocked into per-group lists and keeps a cursor for browsing them.
 * The constructor builds one list for each SkinGroup constant and files each available skin id
 * under the group set in the skin config. One group is current at a time, and each group keeps its
 * own index. The index and skin getters act on the current group, and setCurrentSkinId can switch
 * the group as well.
 */
package net.quamefen.snake.client.mobile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.SkinGroup;

public class SkinGroupsService {

    /**
     * Ordered skin ids of one group plus the browsing index remembered for that group.
     */
    public class Group {
        List<Byte> skinIds = new ArrayList<Byte>();
        int currentIndex;
    }

    /**
     * A LinkedHashMap keeps the SkinGroup declaration order, so setCurrentSkinId searches the
     * groups in that order.
     */
    private Map<SkinGroup, Group> groups = new LinkedHashMap<SkinGroup, Group>();
    private SkinGroup currentGroup = SkinGroup.BASIC;

    public SkinGroupsService() {

        for (SkinGroup group : SkinGroup.values()) {
            groups.put(group, new Group());
        }

        // Each available skin id must have an entry in snakeSkins, otherwise the lookup yields no
        // config to read skinGroup from.
        for (int i = 0; i < ClientAuth.availableSkins.length; i++) {
            byte availableSkinId = ClientAuth.availableSkins[i];
            groups.get(SharedConfig.i().snakeSkins.get(availableSkinId).skinGroup).skinIds.add(availableSkinId);
        }
    }

    /**
     *
     * @param diff can be both positive and negative
     */
    public void changeCurrentIndex(int diff) {
        Group group = groups.get(currentGroup);

        int i = group.currentIndex + diff;
        // Wraps around: with 5 skins, index 0 and diff -1 gives (-1+5)%5 = 4. A diff below minus
        // the size can still give a negative index, and an empty group divides by zero.
        group.currentIndex = (i + group.skinIds.size()) % group.skinIds.size();
    }

    public SkinGroup getCurrentGroup() {
        return currentGroup;
    }

    public int getCurrentIndex() {
        return groups.get(currentGroup).currentIndex;
    }

    public byte getCurrentSkinId() {
        Group group = groups.get(currentGroup);

        // Throws IndexOutOfBoundsException when the current group has no skins.
        return group.skinIds.get(group.currentIndex);
    }

    public int getMaxIndex() {
        // Returns -1 for an empty group.
        return groups.get(currentGroup).skinIds.size() - 1;
    }

    public byte getSkinIdByIndex(int index) {
        Group group = groups.get(currentGroup);
        return group.skinIds.get(index);
    }

    public void setCurrentGroup(SkinGroup currentGroup) {
        this.currentGroup = currentGroup;
    }

    public void setCurrentIndex(int currentIndex) {
        // Stores the index as given; callers must keep it within 0..getMaxIndex() for
        // getCurrentSkinId to work.
        groups.get(currentGroup).currentIndex = currentIndex;
    }

    public void setCurrentSkinId(byte skinId) {
        // Selects the first group that holds the id and points its index at it; an id found in no
        // group changes nothing.
        for (Map.Entry<SkinGroup, Group> entry : groups.entrySet()) {
            if (entry.getValue().skinIds.contains(skinId)) {
                currentGroup = entry.getKey();
                entry.getValue().currentIndex = entry.getValue().skinIds.indexOf(skinId);
                break;
            }
        }
    }
}
