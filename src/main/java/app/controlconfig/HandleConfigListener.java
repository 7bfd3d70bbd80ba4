/*
 * Receives the control model the user picked in a configuration view, with one method for
 * controller-pad models and one for keyboard models.
 */
package app.controlconfig;

import com.calnelor.zennorio.http.model.HandleModel;
import com.calnelor.zennorio.http.model.KeyBoardModel;

public interface HandleConfigListener {
    public void onHandleConfigSelected(HandleModel.HandleBaseBean bean);
    public void onKeyboardConfigSelected(KeyBoardModel.KeyBoardBaseBean bean);
}
