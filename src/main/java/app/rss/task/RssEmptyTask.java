package app.rss.task;

/** RSS 空任务 */
public class RssEmptyTask {
	
}
