// Stand-in for the maker's answer envelope (com.pingxundata.pxmeta): success, message, code and
// data, the data read as one entity, as a list, or as a page (content, number, totalPages).
package com.pingxundata.pxmeta.pojo;

import java.util.ArrayList;

public class RequestResult {
    private boolean success;
    private String message;
    private String code;
    private Object entityResult;
    private ArrayList resultList;
    private int number;
    private int totalPages;

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }

    public Object getEntityResult() { return entityResult; }
    public void setEntityResult(Object entityResult) { this.entityResult = entityResult; }

    public ArrayList getResultList() { return resultList; }
    public void setResultList(ArrayList resultList) { this.resultList = resultList; }

    public int getNumber() { return number; }
    public void setNumber(int number) { this.number = number; }

    public int getTotalPages() { return totalPages; }
    public void setTotalPages(int totalPages) { this.totalPages = totalPages; }
}
