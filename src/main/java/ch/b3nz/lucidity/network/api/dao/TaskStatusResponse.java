package ch.b3nz.lucidity.network.api.dao;

import com.google.gson.annotations.SerializedName;

/**
 * A server task: its id, owner, status and type. result is an AnalyzeDreamResponse once an
 * analysis is COMPLETE and an ErrorResponse when it FAILED (set by TaskStatusResponseDeserializer).
 */
public final class TaskStatusResponse {

    @SerializedName("task_id")
    private String taskId;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("status")
    private TaskStatus status;

    @SerializedName("type")
    private TaskType type;

    @SerializedName("result")
    private Object result;

    public final String getTaskId() {
        return this.taskId;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final TaskStatus getStatus() {
        return this.status;
    }

    public final TaskType getType() {
        return this.type;
    }

    public final Object getResult() {
        return this.result;
    }

    public final void setResult(Object result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "TaskStatusResponse(taskId=" + this.taskId + ", userId=" + this.userId + ", status=" + this.status + ", type=" + this.type + ", result=" + this.result + ")";
    }
}
