/*
 * Loads the current user for the stored token from the database, publishes it and connects
 * services, or else asks the server for it.
 */
package com.mirera.module_base.user

class GetCurrentLoginUserAction(private val model: UserModel) : () -> Unit{
    override fun invoke() {
        val userBean = model.db.getUserDao().findUserByToken(LoginManager.getInstance().getToken())
        // With no stored row for the token, getUserInfo publishes the user and connects services
        // only after a successful fetch.
        if (userBean == null) {
            model.getUserInfo()
        } else {
            LoginManager.getInstance().setCurrentUser(userBean)
            UserModel.currentUser.postValue(userBean)
            model.connectServices(userBean)
        }
    }
}
