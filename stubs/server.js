// Stand-in for the content server, which cannot be had: it serves the JSON pages that the app's
// FmClient asks for from data.json, sliced by offset and rows and filtered by flag, tag or speaker,
// and the placeholder images under img/. Image and audio paths in the data are made absolute
// with the Host of the request. Run: node stubs/server.js [port], default 8719, on 127.0.0.1.
const http = require('http');
const fs = require('fs');
const path = require('path');

const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const port = Number(process.argv[2] || 8719);

// Each list with the query parameters that filter it; broadcasts are stored latest first.
const lists = {
	'/hottags': [data.tags, { flag: 'flag' }],
	'/speakers': [data.speakers, { keyword: 'name' }],
	'/broadcasts': [data.broadcasts, { tag: 'tag', speaker: 'speaker' }],
};

function absolute(item, base) {
	const copy = {};
	for (const key of Object.keys(item)) {
		const value = item[key];
		copy[key] = typeof value === 'string' && value.startsWith('/') ? base + value : value;
	}
	return copy;
}

http.createServer((req, res) => {
	const url = new URL(req.url, 'http://' + req.headers.host);
	const list = lists[url.pathname];
	if (list) {
		const [items, filters] = list;
		const q = url.searchParams;
		const offset = Number(q.get('offset') || 0);
		const rows = Number(q.get('rows') || 10);
		const matched = items.filter((item) => Object.keys(filters).every((param) => {
			const want = q.get(param);
			if (want === null) return true;
			const have = String(item[filters[param]]);
			return param === 'keyword' ? have.includes(want) : have === want;
		}));
		const page = matched.slice(offset, offset + rows).map((item) => absolute(item, url.origin));
		res.writeHead(200, { 'Content-Type': 'application/json; charset=utf-8' });
		res.end(JSON.stringify({ code: 0, data: page }));
		return;
	}
	// "/img/bg.png!fmbg": the part after "!" names an image style; every style is the plain image.
	const img = url.pathname.match(/^\/img\/([\w-]+\.png)/);
	if (img && fs.existsSync(path.join(__dirname, 'img', img[1]))) {
		res.writeHead(200, { 'Content-Type': 'image/png' });
		fs.createReadStream(path.join(__dirname, 'img', img[1])).pipe(res);
		return;
	}
	res.writeHead(404, { 'Content-Type': 'application/json' });
	res.end(JSON.stringify({ code: 404, data: [] }));
}).listen(port, '127.0.0.1', () => console.log('content server stand-in on http://127.0.0.1:' + port));
