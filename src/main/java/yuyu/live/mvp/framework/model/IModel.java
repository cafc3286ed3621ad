/*
 * Empty marker interface that every model here implements through BaseDataModel.
 */
package yuyu.live.mvp.framework.model;

public interface IModel {
}
