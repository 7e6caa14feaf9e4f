/*
 * Keeps a single in-memory cache of work problems and their record logs, shared through a lazily
 * created instance. The cache is tied to one account and to the game id held in DataCache. init
 * must run before any log method, because it is the only place that creates the log map. The
 * problem list keeps the current problem at index 0, and logs are stored per problem id.
 */
package com.cyrorel.data;

import com.cyrorel.session.WorkQuerySession;
import com.cyrorel.session.WorkRecordLogSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkDataManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static WorkDataManager instance;

    private WorkDataManager(){
    }

    private Map<String,List<WorkRecordLogSession.JsonData.RecordLog>> logList;
    private List<WorkQuerySession.JsonData.Problem> problemList;
    private String account;
    private String gameId;

    public static final WorkDataManager getInstance(){
        if(instance==null){
            instance = new WorkDataManager();
        }
        return instance;
    }

    public void init(String account){
        // The cache is dropped when no account or game is recorded yet, or when the account
        // differs ignoring case, or when the game id differs; for example init("Foo") then
        // init("foo") in the same game keeps both caches.
        if(this.account==null || gameId==null || !this.account.equalsIgnoreCase(account) || !gameId.equals(DataCache.getInstance().gameId)){
            problemList = null;
            logList = new HashMap<String, List<WorkRecordLogSession.JsonData.RecordLog>>();
        }
        this.account = account;
        gameId = DataCache.getInstance().gameId;
    }

    public boolean problemIsNull(){
        return problemList==null;
    }

    /**
     * Requires a non-null list; getCurrentProblem checks problemIsNull first.
     */
    public boolean problemIsEmpty(){
        return problemList.isEmpty();
    }

    public List<WorkQuerySession.JsonData.Problem> getProblems(){
        return problemList;
    }

    public WorkQuerySession.JsonData.Problem getCurrentProblem(){
        return problemIsNull()||problemIsEmpty()?null:problemList.get(0);
    }

    public void setProblems(WorkQuerySession.JsonData data){
        if(problemIsNull()){
            problemList = new ArrayList<WorkQuerySession.JsonData.Problem>();
        }
        // If data reports a total of 0, the list keeps its previous contents, or stays the empty
        // list just created when it was null.
        if(data.getTotal()>0){
            problemList = data.getProblems();
        }
    }

    public void createProblem(WorkQuerySession.JsonData.Problem problem){
        // Inserting at index 0 makes the new problem the one getCurrentProblem returns; the list
        // must already exist.
        problemList.add(0,problem);
    }

    public void refreshProblem(WorkQuerySession.JsonData data){
        // Replaces the current problem with the first problem in data; both lists must be
        // non-empty.
        problemList.remove(0);
        problemList.add(0,data.getProblems().get(0));
    }


    public boolean hasLog(String problemId){
        // This only tests the key, so a problem id stored with a null list still counts as having
        // a log.
        return logList.containsKey(problemId);
    }

    public List<WorkRecordLogSession.JsonData.RecordLog> getLog(String problemId){
        return logList.get(problemId);
    }

    public void setLog(String problemId,List<WorkRecordLogSession.JsonData.RecordLog> data){
        logList.put(problemId,data);
    }

    public void addLog(String problemId,WorkRecordLogSession.JsonData.RecordLog data){
        // The list for a problem id is created on its first added entry.
        if(!hasLog(problemId)){
            List<WorkRecordLogSession.JsonData.RecordLog> logs = new ArrayList<WorkRecordLogSession.JsonData.RecordLog>();
            logList.put(problemId,logs);
        }
        logList.get(problemId).add(data);
    }

}
