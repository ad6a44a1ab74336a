/*
 * Carries the outcome of one HTTP call: a success flag, the typed payload, the status and error
 * details, all filled in through setters by the code that performs the request.
 */
package com.welbetec.android.model;

import com.welbetec.android.api.utils.HttpStatus;
import com.welbetec.android.api.utils.JsonWrapper;

public class HttpResult<T>
{
  /**
   * Error fields start as an empty string and an empty JsonWrapper, and success starts as false,
   * so an untouched result reads as a failure with no error text; retObject and statusCode stay
   * null until set.
   */
  private String errorMsg = "";
  
  private JsonWrapper errorMsgMap = JsonWrapper.createEmpty();
  
  private boolean isSuccess = false;
  
  private T retObject;
  
  private HttpStatus statusCode;
  
  public String getErrorMsg()
  {
    return this.errorMsg;
  }
  
  public JsonWrapper getErrorMsgMap()
  {
    return this.errorMsgMap;
  }
  
  public T getRetObject()
  {
    return this.retObject;
  }
  
  public HttpStatus getStatusCode()
  {
    return this.statusCode;
  }
  
  public boolean isSuccess()
  {
    return this.isSuccess;
  }
  
  public void setErrorMsg(String paramString)
  {
    this.errorMsg = paramString;
  }
  
  public void setErrorMsgMap(JsonWrapper paramJsonWrapper)
  {
    this.errorMsgMap = paramJsonWrapper;
  }
  
  public void setRetObject(T paramT)
  {
    this.retObject = paramT;
  }
  
  public void setStatusCode(HttpStatus paramHttpStatus)
  {
    this.statusCode = paramHttpStatus;
  }
  
  public void setSuccess(boolean paramBoolean)
  {
    this.isSuccess = paramBoolean;
  }
}
