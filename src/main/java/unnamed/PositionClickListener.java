/*
 * Binds a fixed position to a click listener, so one ItemClickCallback can serve many views; each
 * click calls it with that position and the clicked view.
 */
package unnamed;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener
{
	public interface ItemClickCallback
	{
		void onItemClick(int position, View view);
	}

	final ItemClickCallback callback;
	final int position;

	public PositionClickListener(ItemClickCallback onClickCallback, int position)
	{
		this.callback = onClickCallback;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		callback.onItemClick(position, v);
	}
}
