# Stand-in for http://apps.memberhub.example/ (as the JVM's proxy): serves stubs/www with ETags,
# and getclientparams.php?siteid=X from www/getclientparams/X.
import hashlib, http.server, os, sys, urllib.parse


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        path = url.path
        if path == '/getclientparams.php':
            path = '/getclientparams/' + urllib.parse.parse_qs(url.query)['siteid'][0]
        try:
            body = open(os.path.dirname(__file__) + '/www' + path, 'rb').read()
        except OSError:
            return self.send_error(404)
        etag = '"%s"' % hashlib.md5(body).hexdigest()
        same = self.headers['If-None-Match'] == etag
        self.send_response(304 if same else 200)
        self.send_header('ETag', etag)
        self.end_headers()
        if not same:
            self.wfile.write(body)


http.server.ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler).serve_forever()
