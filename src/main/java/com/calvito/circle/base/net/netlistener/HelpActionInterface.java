/*
 * Abstract adapter over ActionInterface whose extra result callbacks have empty bodies, so a
 * subclass overrides only the ones it uses while onNetError stays abstract.
 */
package com.calvito.circle.base.net.netlistener;

import de.greenrobot.daoexample.model.DetailCommentData;

import java.util.LinkedList;

public abstract class HelpActionInterface implements ActionInterface {

	public void nodataError(String info) {

	}

	public void getFrontDataSuccess(String info) {

	}

	public void getFrontDataSuccess(LinkedList<DetailCommentData> commentDatas) {

	}

	public void getLastDataSuccess(String info) {

	}
}
