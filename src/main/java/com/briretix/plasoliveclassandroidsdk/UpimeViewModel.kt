/*
 * Loads the meeting configuration on viewModelScope and reports the result through LiveData. The
 * URL-decoded Globals.query is parsed and sent to the network service. On success, the response's
 * pv is written into Globals.config, which is then set on liveClassConfig.
 */
package com.briretix.plasoliveclassandroidsdk

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.briretix.Globals
import cn.briretix.api.HttpUtils
import cn.briretix.data.LiveClassConfig

import java.net.URLDecoder

import kotlinx.coroutines.launch

class UpimeViewModel : ViewModel() {

    val liveClassConfig = MutableLiveData<LiveClassConfig>()
    val error = MutableLiveData<String>()

    val serverError = MutableLiveData<Boolean>()

    fun getMeetingConfig(){
        viewModelScope.launch {
            try{
                val decodedQuery = URLDecoder.decode(Globals.query,"utf-8")
                val data = HttpUtils.networkService().getMeetingConfig(Globals.parse(decodedQuery))
                Log.d(TAG, "getMeetingConfig: data:$data")
                // A null obj counts as a failure even when the call succeeded, and it sets both
                // error and serverError.
                if(data.isSuccessful && data.obj != null){
                    Globals.config.pv = data.obj.pv
                    liveClassConfig.value = Globals.config
                }else{
                    error.value = data.msg
                    serverError.value = true
                }
            }catch (e:Exception){
                Log.d(TAG, "getMeetingConfig: error:$e")
                // Exceptions set only error, and serverError stays unchanged.
                error.postValue(e.message)
            }
        }
    }

    companion object {
        private const val TAG = "UpimeEntryViewModel"
    }

}
