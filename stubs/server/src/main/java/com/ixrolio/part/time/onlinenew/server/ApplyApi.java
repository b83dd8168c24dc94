// Part of the backend stand-in: a personal user's applications to jobs and saved jobs (favourites).
package com.ixrolio.part.time.onlinenew.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONObject;

public final class ApplyApi {
    private ApplyApi() {
    }

    public static void register(Router r) {
        r.post("UserApplyJob", true, ApplyApi::apply);
        r.post("UserJobCollection", true, ApplyApi::save);
        r.post("UserCancelJobCollection", true, ApplyApi::unsave);
        r.post("JobCollectList", true, ApplyApi::favourites);
    }

    /** JobID: the logged-in personal user applies once to a job that takes applications (status 0 applied). */
    static Reply apply(Call c) {
        if (!c.user.isPersonal()) throw new ApiError("仅个人用户可以报名");
        Job j = job(c);
        Application had = c.store.application(c.user, j);
        if (had != null && had.status == Application.CANCELLED) throw new ApiError("您已取消报名，无法再次报名此岗位");
        if (had != null) throw new ApiError("您已报名该兼职");
        if (!Job.OPEN.equals(j.state)) throw new ApiError("该兼职已停止报名");
        Application a = new Application(c.store.nextId("userPartJob"), c.user.id, j.id, now());
        c.store.applications.put(a.id, a);
        return Reply.ok("报名成功");
    }

    /** JobID: saves the job among the user's favourites. */
    static Reply save(Call c) {
        Job j = job(c);
        if (c.store.favourite(c.user, j) != null) throw new ApiError("您已收藏该兼职");
        Favourite f = new Favourite(c.store.nextId("favourite"), c.user.id, j.id, now());
        c.store.favourites.put(f.id, f);
        return Reply.ok("收藏成功");
    }

    /** JobID: removes the job from the user's favourites. */
    static Reply unsave(Call c) {
        Favourite f = c.store.favourite(c.user, job(c));
        if (f == null) throw new ApiError("您未收藏该兼职");
        c.store.favourites.remove(f.id);
        return Reply.ok("已取消收藏");
    }

    /** The user's saved jobs, the last saved first, as SearchJob rows plus CollectTime; pages of 20. */
    static Reply favourites(Call c) {
        List<Favourite> mine = new ArrayList<>();
        for (Favourite f : c.store.favourites.values()) {
            if (f.userId == c.user.id) mine.add(f);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Favourite f : c.page(Store.newestFirst(mine, f -> f.id))) {
            rows.add(JobApi.row(c.store.jobs.get(f.jobId)).put("CollectTime", f.time));
        }
        return Reply.ok("查询成功", Reply.array(rows, o -> o));
    }

    private static Job job(Call c) {
        Job j = c.store.jobs.get(c.integer("JobID", 0));
        if (j == null) throw new ApiError("兼职不存在");
        return j;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
