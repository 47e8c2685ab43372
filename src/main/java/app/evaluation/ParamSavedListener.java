/*
 * Reloads the parameter tab of the MasterKpiFragment that the given ParamLoadListener serves
 * whenever the edit sheet reports it is done.
 */
package app.evaluation;

import app.dialog.AddParamSheet;

public final class ParamSavedListener implements AddParamSheet.ParamAddedListener {
    public final ParamLoadListener owner;

    public ParamSavedListener(ParamLoadListener paramLoadListener) {
        this.owner = paramLoadListener;
    }

    @Override // app.dialog.AddParamSheet.ParamAddedListener
    public final void onDone() {
        MasterKpiFragment.loadParams(this.owner.fragment);
    }
}
