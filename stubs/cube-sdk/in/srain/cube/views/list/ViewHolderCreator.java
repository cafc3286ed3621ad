// Stands in for cube-sdk 1.0.44's in.srain.cube.views.list.ViewHolderCreator, with the member the app's changed
// copy had: createViewHolder(int position), which is handed the list position of the row to be built
// (1.0.44 has createViewHolder() without it).
package in.srain.cube.views.list;

public interface ViewHolderCreator<ItemDataType> {

    ViewHolderBase<ItemDataType> createViewHolder(int position);
}
