# Stand-in for the app's server http://apps.memberhub.example/, reached through the JVM's proxy
# settings: serves the files under stubs/www with an ETag (304 when If-None-Match matches, 404 when
# missing), and getclientparams.php?siteid=X from stubs/www/getclientparams/X.
import hashlib, http.server, os, sys, urllib.parse

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'www')


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        path = url.path.strip('/')
        if path == 'getclientparams.php':
            path = 'getclientparams/' + urllib.parse.parse_qs(url.query).get('siteid', [''])[0]
        file = os.path.normpath(os.path.join(ROOT, path))
        if not file.startswith(ROOT + os.sep) or not os.path.isfile(file):
            self.send_error(404)
            return
        body = open(file, 'rb').read()
        etag = '"%s"' % hashlib.md5(body).hexdigest()
        if self.headers.get('If-None-Match') == etag:
            self.send_response(304)
            self.send_header('ETag', etag)
            self.end_headers()
            return
        self.send_response(200)
        self.send_header('ETag', etag)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


http.server.ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler).serve_forever()
