package shopserver;

/** Test-side changes to the running server replacement's catalogue and order state (package access). */
public final class CatalogueFixture {

	private CatalogueFixture() {
	}

	/** The server now offers this app version (seed: flag "1", ver "1.0"). */
	public static void offerVersion(ShopServer s, String ver) {
		s.store.seed.app_version.ver = ver;
	}

	/** Adds n copies of product pid (ids pid-1..pid-n, names "<pname> n"), same shop, category and attributes. */
	public static void copyProduct(ShopServer s, String pid, int n) {
		Seed.Product p = s.store.products.get(pid);
		for (int i = 1; i <= n; i++) {
			Seed.Product c = s.gson.fromJson(s.gson.toJson(p), Seed.Product.class);
			c.id = pid + "-" + i;
			c.pname = p.pname + " " + i;
			s.store.products.put(c.id, c);
		}
	}

	/** Adds n comments on product pid, "评论1".."评论n" (the newest is listed first). */
	public static void addComments(ShopServer s, String pid, int n) {
		for (int i = 1; i <= n; i++) {
			Store.Comment c = new Store.Comment();
			c.pid = pid;
			c.user = "用户" + i;
			c.logo = "";
			c.mark = 5;
			c.con = "评论" + i;
			c.uptime = "2024-02-01 10:00:00";
			s.store.comments.add(c);
		}
	}

	/** Product pid (one without setmeals) now has this stock; -1 is unlimited, as the app reads it. */
	public static void stock(ShopServer s, String pid, int n) {
		s.store.products.get(pid).stock = n;
	}

	/** The orders of pay set setId move to this status, as the shop's side moves them (3 allotted, 4 on the way). */
	public static void orderStatus(ShopServer s, String setId, int status) {
		for (Store.PaySet set : s.store.sets) {
			for (Store.Order o : set.orders) {
				if (set.id.equals(setId)) {
					o.status = status;
				}
			}
		}
	}
}
