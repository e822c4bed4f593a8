/*
 * Routes a list of items to ItemHandler instances looked up by key in handlers.handlerMap, passing
 * the same context and listener to each. Disabled entries are skipped. Mode 0 treats the list as
 * leaf items and skips keys that have no handler. Any other mode treats it as blocks and, when a
 * block has no handler, dispatches that block's children instead.
 */
package com.ixvitro.fairnote;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ItemDispatcher
{
	public final AdapterViewHolder handlers;
	public final EventContext context;
	public final TextBuffer listener;
	/**
	 * 0 selects the leaf branch; any other value selects the block branch.
	 */
	public final byte mode;

	public ItemDispatcher(AdapterViewHolder handlers, EventContext context, TextBuffer listener, byte mode)
	{
		this.mode = mode;
		this.handlers = handlers;
		this.context = context;
		this.listener = listener;
	}

	public final void dispatch(List items)
	{
		ItemHandler handler;

		switch (mode)
		{
			case 0:
				for (MutableItem item : (List<LeafItem>) items)
				{
					if (!item.isEnabled())
						continue;

					handler = (ItemHandler) ((Map) handlers.handlerMap).get(item.key);

					if (handler != null)
						handler.handle(context, listener, item);
				}
				break;
			default:
				for (Block block : (List<Block>) items)
				{
					if (!block.isEnabled())
						continue;

					handler = (ItemHandler) ((Map) handlers.handlerMap).get(block.key);

					if (handler != null)
						handler.handle(context, listener, block);
					else
					{
						// no handler for the block itself: dispatch its children instead
						List<MutableItem> childItems = block.children;

						// The recursive call keeps this dispatcher's mode, so the children pass
						// through this same block branch. A null child list becomes an empty list,
						// which dispatches nothing.
						dispatch(childItems == null ? Collections.emptyList() : Collections.unmodifiableList(childItems));
					}
				}
		}
	}
}
