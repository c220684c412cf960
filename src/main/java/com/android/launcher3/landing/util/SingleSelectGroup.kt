/*
 * Keeps a list of items and, on each selection, activates the chosen item and deactivates every
 * other member.
 */
package com.android.launcher3.landing.util

class SingleSelectGroup {
    private val selectableItemList = mutableListOf<SelectableItem>()

    fun addSelectableItem(item: SelectableItem){
        selectableItemList.add(item)
    }

    fun getSelectedItem(): SelectableItem?{
        // Returns the first activated item in the order the items were added, or null when none is
        // activated.
        selectableItemList.forEach { item ->
            if (item.isActivated())
                return item
        }
        return null
    }

    fun itemSelected(item: SelectableItem){
        selectableItemList.forEach {
            // Items are compared by equality, so passing an item that is not in the list
            // deactivates every member.
            it.setActivated(it == item)
        }
    }
}
