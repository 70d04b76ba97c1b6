/*
 * Holds one task record: two identifiers, a mutable status and result, a type and an optional
 * creation timestamp. The class has the shape of a Kotlin data class. copy builds a new instance,
 * and copy$default fills in unset arguments from an existing task according to a bitmask. equals,
 * hashCode and toString cover the same six fields. status and result are public non-final fields,
 * so a task can change after construction, and its hash code changes with them.
 */
package ch.b3nz.lucidity.data.models;

import ch.b3nz.lucidity.network.api.dao.TaskStatus;
import ch.b3nz.lucidity.network.api.dao.TaskType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Task {

    public final Long creationDate;
    public Object result;
    public TaskStatus status;
    public final String taskId;
    public final TaskType type;
    public final String userId;

    public Task(String taskId, String userId, TaskStatus status, Object result, TaskType type, Long l) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(type, "type");
        this.taskId = taskId;
        this.userId = userId;
        this.status = status;
        this.result = result;
        this.type = type;
        this.creationDate = l;
    }

    /**
     * Each set bit in i keeps the existing task's value for one argument: 1 taskId, 2 userId, 4
     * status, 8 result, 16 type, 32 creationDate. For example, i = 12 (4 | 8) copies status and
     * result from task and takes the other four from the arguments. obj2 is not read.
     */
    public static /* synthetic */ Task copy$default(Task task, String str, String str2, TaskStatus taskStatus, Object obj, TaskType taskType, Long l, int i, Object obj2) {
        if ((i & 1) != 0) {
            str = task.taskId;
        }
        if ((i & 2) != 0) {
            str2 = task.userId;
        }
        if ((i & 4) != 0) {
            taskStatus = task.status;
        }
        if ((i & 8) != 0) {
            obj = task.result;
        }
        if ((i & 16) != 0) {
            taskType = task.type;
        }
        if ((i & 32) != 0) {
            l = task.creationDate;
        }
        return task.copy(str, str2, taskStatus, obj, taskType, l);
    }

    public final Task copy(String taskId, String userId, TaskStatus status, Object obj, TaskType type, Long l) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(type, "type");
        return new Task(taskId, userId, status, obj, type, l);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Task)) {
            return false;
        }
        Task task = (Task) obj;
        // status and type are compared by identity with !=. The other four fields use
        // Intrinsics.areEqual, which treats two nulls as equal, so tasks with no result and no
        // creation date can still match.
        if (!Intrinsics.areEqual(this.taskId, task.taskId) || !Intrinsics.areEqual(this.userId, task.userId) || this.status != task.status || !Intrinsics.areEqual(this.result, task.result) || this.type != task.type || !Intrinsics.areEqual(this.creationDate, task.creationDate)) {
            return false;
        }
        return true;
    }

    public final Long getCreationDate() {
        return this.creationDate;
    }

    public final Object getResult() {
        return this.result;
    }

    public final TaskStatus getStatus() {
        return this.status;
    }

    public final String getTaskId() {
        return this.taskId;
    }

    public int hashCode() {
        // Folds the fields in constructor order with multiplier 31, and result and creationDate
        // add 0 when null. Because status and result are mutable, changing them after the task is
        // stored in a hash-based collection changes its hash.
        int hashCode = (this.status.hashCode() + ((this.userId.hashCode() + (this.taskId.hashCode() * 31)) * 31)) * 31;
        Object obj = this.result;
        int hashCode2 = (this.type.hashCode() + ((hashCode + (obj == null ? 0 : obj.hashCode())) * 31)) * 31;
        Long l = this.creationDate;
        return hashCode2 + (l != null ? l.hashCode() : 0);
    }

    public String toString() {
        String str = this.taskId;
        String str2 = this.userId;
        TaskStatus taskStatus = this.status;
        Object obj = this.result;
        TaskType taskType = this.type;
        Long l = this.creationDate;
        return "Task(taskId=" + str + ", userId=" + str2 + ", status=" + taskStatus + ", result=" + obj + ", type=" + taskType + ", creationDate=" + l + ")";
    }

    /**
     * Synthetic default-argument constructor. Bit 2 replaces userId with an empty string, bit 8
     * sets result to null and bit 32 sets creationDate to null. No other bit is checked, so
     * taskId, status and type must always be supplied.
     */
    public Task(String str, String str2, TaskStatus taskStatus, Object obj, TaskType taskType, Long l, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(str, (i & 2) != 0 ? "" : str2, taskStatus, (i & 8) != 0 ? null : obj, taskType, (i & 32) != 0 ? null : l);
    }
}
