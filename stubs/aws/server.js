// Stand-in for the AWS services the app's AWS Android SDK code talks to, for tests and manual runs:
// Amazon DynamoDB (forwarded to dynalite), Amazon S3 (forwarded to s3rver), Amazon Cognito Identity
// (GetId, GetCredentialsForIdentity, GetOpenIdToken), AWS STS (AssumeRoleWithWebIdentity) and
// Amazon SNS (CreatePlatformEndpoint, Publish, DeleteEndpoint). One HTTPS listener on ADDR:443 routes
// by Host header; the SDK finds it through a hosts file and trusts it through a trust store (start.sh).
//
// Usage: node server.js DIR [PPID]   (DIR holds key.pem and cert.pem; PPID 0 or absent = no watchdog)
// Writes DIR/addr (the loopback address chosen) once everything answers, DIR/sns-published.jsonl
// (one line per Publish) and DIR/sns-endpoints.json (token -> endpoint ARN).
'use strict';

const fs = require('fs');
const path = require('path');
const http = require('http');
const https = require('https');
const crypto = require('crypto');
const dynalite = require('dynalite');
const S3rver = require('s3rver');

const DIR = path.resolve(process.argv[2] || '.');
const PPID = Number(process.argv[3] || 0);
const TABLES = path.join(__dirname, '..', '..', 'src', 'main', 'resources', 'dynamodb', 'tables.json');
const BUCKETS = ['taskify-image'];
const REGION = 'us-east-1';

const uuid = () => crypto.randomUUID();
const token = () => crypto.randomBytes(48).toString('base64');
const xmlEscape = s => String(s).replace(/[<>&'"]/g, c => `&#${c.charCodeAt(0)};`);
const log = (...a) => console.log(new Date().toISOString(), ...a);

// ---------------------------------------------------------------- helpers

function readBody(req) {
  return new Promise((resolve, reject) => {
    const parts = [];
    req.on('data', d => parts.push(d));
    req.on('end', () => resolve(Buffer.concat(parts)));
    req.on('error', reject);
  });
}

// Form-encoded Query API parameters (body and URL query together).
function queryParams(req, body) {
  const params = new URL(req.url, 'https://x').searchParams;
  for (const [k, v] of new URLSearchParams(body.toString('utf8'))) params.set(k, v);
  return params;
}

function send(res, status, type, text, headers = {}) {
  const body = Buffer.from(text, 'utf8');
  res.writeHead(status, { 'Content-Type': type, 'Content-Length': body.length, ...headers });
  res.end(body);
}

// Forward a request to an internal plain-HTTP server; body may be replaced (then headers adjusted by caller).
function forward(req, res, port, headers, body) {
  const out = http.request({ host: ADDR, port, method: req.method, path: req.url, headers }, up => {
    res.writeHead(up.statusCode, up.headers);
    up.pipe(res);
  });
  out.on('error', e => send(res, 502, 'text/plain', `stand-in backend error: ${e.message}\n`));
  if (body) out.end(body); else req.pipe(out);
}

function forwardHeaders(req) {
  const h = { ...req.headers };
  for (const k of ['connection', 'keep-alive', 'expect', 'transfer-encoding', 'upgrade']) delete h[k];
  return h;
}

// ---------------------------------------------------------------- DynamoDB (dynalite)

function dynamodb(req, res) {
  forward(req, res, ports.dynamodb, forwardHeaders(req));
}

// DynamoDB JSON call against dynalite, for creating the tables at start.
function ddbCall(target, payload) {
  const body = JSON.stringify(payload);
  const amzDate = new Date().toISOString().replace(/[-:]|\.\d+/g, '');
  const headers = {
    'Content-Type': 'application/x-amz-json-1.0',
    'Content-Length': Buffer.byteLength(body),
    'X-Amz-Target': `DynamoDB_20120810.${target}`,
    'X-Amz-Date': amzDate,
    Authorization: `AWS4-HMAC-SHA256 Credential=S3RVER/${amzDate.slice(0, 8)}/${REGION}/dynamodb/aws4_request, ` +
      'SignedHeaders=host;x-amz-date;x-amz-target, Signature=0',
  };
  return new Promise((resolve, reject) => {
    const r = http.request({ host: ADDR, port: ports.dynamodb, method: 'POST', path: '/', headers }, up => {
      readBody(up).then(b => {
        const json = JSON.parse(b.toString('utf8') || '{}');
        if (up.statusCode !== 200) reject(new Error(`${target}: ${up.statusCode} ${JSON.stringify(json)}`));
        else resolve(json);
      }, reject);
    });
    r.on('error', reject);
    r.end(body);
  });
}

async function createTables() {
  const tables = JSON.parse(fs.readFileSync(TABLES, 'utf8'));
  for (const t of tables) await ddbCall('CreateTable', t);
  for (const t of tables) {
    for (;;) {
      const d = (await ddbCall('DescribeTable', { TableName: t.TableName })).Table;
      const gsis = d.GlobalSecondaryIndexes || [];
      if (d.TableStatus === 'ACTIVE' && gsis.every(g => g.IndexStatus === 'ACTIVE')) break;
      await new Promise(r => setTimeout(r, 50));
    }
  }
  log('tables ready:', tables.map(t => t.TableName).join(', '));
}

// ---------------------------------------------------------------- S3 (s3rver)

// Decode an aws-chunked body: "<hex size>;chunk-signature=...\r\n<data>\r\n" ... "0;chunk-signature=...\r\n\r\n".
function decodeAwsChunked(buf) {
  const parts = [];
  let pos = 0;
  for (;;) {
    const eol = buf.indexOf('\r\n', pos);
    if (eol < 0) throw new Error('chunk header without CRLF');
    const size = parseInt(buf.toString('latin1', pos, eol).split(';')[0], 16);
    if (!(size >= 0)) throw new Error('bad chunk size');
    if (size === 0) return Buffer.concat(parts);
    const start = eol + 2;
    if (start + size + 2 > buf.length || buf.toString('latin1', start + size, start + size + 2) !== '\r\n') {
      throw new Error('truncated chunk');
    }
    parts.push(buf.subarray(start, start + size));
    pos = start + size + 2;
  }
}

async function s3(req, res) {
  // s3rver itself turns <bucket>.s3[-region].amazonaws.com into path style (its vhost middleware),
  // so the Host header is passed through unchanged.
  const headers = forwardHeaders(req);
  const bucketRoot = /^[^.]+\.s3[-.]/.test(req.headers.host) && new URL(req.url, 'https://x').pathname === '/';
  if (req.method === 'HEAD' && bucketRoot) {
    // The SDK probes the bucket's region with a HEAD on the bucket host: say where the bucket lives.
    const r = http.request({ host: ADDR, port: ports.s3, method: 'HEAD', path: req.url, headers }, up => {
      const h = { ...up.headers };
      if (up.statusCode === 200 || up.statusCode === 403 || up.statusCode === 301) {
        h['x-amz-bucket-region'] = h['x-amz-bucket-region'] || REGION;
      }
      res.writeHead(up.statusCode, h);
      up.resume();
      res.end();
    });
    r.on('error', e => send(res, 502, 'text/plain', `stand-in backend error: ${e.message}\n`));
    return r.end();
  }
  if (/aws-chunked/i.test(req.headers['content-encoding'] || '') ||
      req.headers['x-amz-content-sha256'] === 'STREAMING-AWS4-HMAC-SHA256-PAYLOAD') {
    let data;
    try {
      data = decodeAwsChunked(await readBody(req));
    } catch (e) {
      return s3Error(res, 400, 'IncompleteBody', `Could not decode aws-chunked body: ${e.message}`);
    }
    const declared = req.headers['x-amz-decoded-content-length'];
    if (declared !== undefined && Number(declared) !== data.length) {
      return s3Error(res, 400, 'IncompleteBody', 'The decoded body does not match x-amz-decoded-content-length');
    }
    const enc = (headers['content-encoding'] || '').split(',').map(s => s.trim())
      .filter(s => s && s.toLowerCase() !== 'aws-chunked');
    if (enc.length) headers['content-encoding'] = enc.join(','); else delete headers['content-encoding'];
    delete headers['x-amz-decoded-content-length'];
    headers['x-amz-content-sha256'] = 'UNSIGNED-PAYLOAD';
    headers['content-length'] = String(data.length);
    req.note = `aws-chunked, ${data.length} bytes decoded`;
    return forward(req, res, ports.s3, headers, data);
  }
  forward(req, res, ports.s3, headers);
}

function s3Error(res, status, code, message) {
  send(res, status, 'application/xml', '<?xml version="1.0" encoding="UTF-8"?>\n' +
    `<Error><Code>${code}</Code><Message>${xmlEscape(message)}</Message><RequestId>${uuid()}</RequestId></Error>`);
}

// ---------------------------------------------------------------- Cognito Identity (JSON 1.1)

const identities = new Map(); // "<pool>|<logins>" -> identity id
const knownIdentities = new Set();
const openIdTokens = new Map(); // token -> identity id

function credentials(seconds = 3600) {
  return { AccessKeyId: 'S3RVER', SecretKey: 'S3RVER', SessionToken: token(),
    Expiration: new Date(Date.now() + seconds * 1000) };
}

async function cognito(req, res) {
  const reply = (status, obj) => send(res, status, 'application/x-amz-json-1.1', JSON.stringify(obj));
  const fail = (type, message) => reply(400, { __type: type, message });
  let input;
  try {
    input = JSON.parse((await readBody(req)).toString('utf8') || '{}');
  } catch (e) {
    return fail('SerializationException', 'Request body is not JSON');
  }
  const action = String(req.headers['x-amz-target'] || '').replace(/^AWSCognitoIdentityService\./, '');
  if (!['GetId', 'GetCredentialsForIdentity', 'GetOpenIdToken'].includes(action)) {
    return fail('UnknownOperationException', `Unknown operation ${action}`);
  }
  if (action !== 'GetId' && !knownIdentities.has(input.IdentityId)) {
    return fail('ResourceNotFoundException', `Identity '${input.IdentityId}' not found.`);
  }
  switch (action) {
    case 'GetId': {
      if (!input.IdentityPoolId) return fail('ValidationException', 'IdentityPoolId is required');
      const logins = Object.keys(input.Logins || {}).sort().map(k => [k, input.Logins[k]]);
      const key = `${input.IdentityPoolId}|${JSON.stringify(logins)}`;
      if (!identities.has(key)) {
        identities.set(key, `${REGION}:${uuid()}`);
        knownIdentities.add(identities.get(key));
      }
      return reply(200, { IdentityId: identities.get(key) });
    }
    case 'GetCredentialsForIdentity': {
      const c = credentials();
      c.Expiration = Math.floor(c.Expiration.getTime() / 1000);
      return reply(200, { IdentityId: input.IdentityId, Credentials: c });
    }
    case 'GetOpenIdToken': {
      const t = token();
      openIdTokens.set(t, input.IdentityId);
      return reply(200, { IdentityId: input.IdentityId, Token: t });
    }
  }
}

// ---------------------------------------------------------------- Query API (STS, SNS): XML answers

function queryReply(res, ns, action, resultXml) {
  const result = resultXml === null ? '' : `<${action}Result>${resultXml}</${action}Result>`;
  send(res, 200, 'text/xml', `<${action}Response xmlns="${ns}">${result}` +
    `<ResponseMetadata><RequestId>${uuid()}</RequestId></ResponseMetadata></${action}Response>`);
}

function queryError(res, ns, status, code, message) {
  send(res, status, 'text/xml', `<ErrorResponse xmlns="${ns}"><Error><Type>Sender</Type><Code>${code}</Code>` +
    `<Message>${xmlEscape(message)}</Message></Error><RequestId>${uuid()}</RequestId></ErrorResponse>`);
}

const STS_NS = 'https://sts.amazonaws.com/doc/2011-06-15/';

async function sts(req, res) {
  const p = queryParams(req, await readBody(req));
  const action = req.note = p.get('Action');
  if (action !== 'AssumeRoleWithWebIdentity') {
    return queryError(res, STS_NS, 400, 'InvalidAction', `Could not find operation ${action}`);
  }
  for (const name of ['RoleArn', 'RoleSessionName', 'WebIdentityToken']) {
    if (!p.get(name)) return queryError(res, STS_NS, 400, 'MissingParameter', `${name} is required`);
  }
  const identityId = openIdTokens.get(p.get('WebIdentityToken'));
  if (!identityId) return queryError(res, STS_NS, 400, 'InvalidIdentityToken', 'Invalid web identity token');
  const c = credentials(Number(p.get('DurationSeconds')) || 3600);
  const role = p.get('RoleArn').replace(':iam:', ':sts:').replace(':role/', ':assumed-role/');
  queryReply(res, STS_NS, action,
    `<Credentials><AccessKeyId>${c.AccessKeyId}</AccessKeyId><SecretAccessKey>${c.SecretKey}</SecretAccessKey>` +
    `<SessionToken>${xmlEscape(c.SessionToken)}</SessionToken><Expiration>${c.Expiration.toISOString()}</Expiration>` +
    `</Credentials><SubjectFromWebIdentityToken>${xmlEscape(identityId)}</SubjectFromWebIdentityToken>` +
    `<AssumedRoleUser><Arn>${xmlEscape(role)}/${xmlEscape(p.get('RoleSessionName'))}</Arn>` +
    `<AssumedRoleId>AROA${crypto.randomBytes(8).toString('hex').toUpperCase()}:${xmlEscape(p.get('RoleSessionName'))}` +
    '</AssumedRoleId></AssumedRoleUser><Provider>cognito-identity.amazonaws.com</Provider>');
}

const SNS_NS = 'http://sns.amazonaws.com/doc/2010-03-31/';
const endpoints = new Map(); // "<app arn>|<token>" -> endpoint ARN
const saveEndpoints = () =>
  fs.writeFileSync(path.join(DIR, 'sns-endpoints.json'), JSON.stringify(Object.fromEntries(endpoints), null, 1));

async function sns(req, res) {
  const p = queryParams(req, await readBody(req));
  const action = req.note = p.get('Action');
  const invalid = msg => queryError(res, SNS_NS, 400, 'InvalidParameter', `Invalid parameter: ${msg}`);
  switch (action) {
    case 'CreatePlatformEndpoint': {
      const app = p.get('PlatformApplicationArn') || '';
      if (!/^arn:aws:sns:[\w-]+:\d{12}:app\/[^/]+\/[^/]+$/.test(app)) return invalid('PlatformApplicationArn');
      if (!p.get('Token')) return invalid('Token');
      const key = `${app}|${p.get('Token')}`;
      if (!endpoints.has(key)) {
        endpoints.set(key, `${app.replace(':app/', ':endpoint/')}/${uuid()}`);
        saveEndpoints();
      }
      return queryReply(res, SNS_NS, action, `<EndpointArn>${xmlEscape(endpoints.get(key))}</EndpointArn>`);
    }
    case 'Publish': {
      const targetArn = p.get('TargetArn');
      if (!targetArn || !/^arn:aws:sns:[\w-]+:\d{12}:endpoint\//.test(targetArn)) return invalid('TargetArn');
      const message = p.get('Message');
      if (message === null) return invalid('Message');
      const structure = p.get('MessageStructure');
      if (structure === 'json') {
        try {
          if (typeof JSON.parse(message) !== 'object') throw new Error();
        } catch (e) {
          return invalid('Message Structure - JSON message body failed to parse');
        }
      }
      const attributes = {};
      for (let i = 1; p.has(`MessageAttributes.entry.${i}.Name`); i++) {
        const e = `MessageAttributes.entry.${i}`;
        attributes[p.get(`${e}.Name`)] = { DataType: p.get(`${e}.Value.DataType`), StringValue: p.get(`${e}.Value.StringValue`) };
      }
      const messageId = uuid();
      const record = { targetArn, message, messageStructure: structure, time: new Date().toISOString(), messageId };
      if (Object.keys(attributes).length) record.messageAttributes = attributes;
      fs.appendFileSync(path.join(DIR, 'sns-published.jsonl'), JSON.stringify(record) + '\n');
      return queryReply(res, SNS_NS, action, `<MessageId>${messageId}</MessageId>`);
    }
    case 'DeleteEndpoint': {
      const arn = p.get('EndpointArn');
      if (!arn) return invalid('EndpointArn');
      for (const [k, v] of endpoints) if (v === arn) endpoints.delete(k);
      saveEndpoints();
      return queryReply(res, SNS_NS, action, null);
    }
    default:
      return queryError(res, SNS_NS, 400, 'InvalidAction', `Could not find operation ${action}`);
  }
}

// ---------------------------------------------------------------- router and start

function route(host) {
  if (host === `dynamodb.${REGION}.amazonaws.com`) return dynamodb;
  if (host === `cognito-identity.${REGION}.amazonaws.com`) return cognito;
  if (host === 'sts.amazonaws.com' || host === `sts.${REGION}.amazonaws.com`) return sts;
  if (host === `sns.${REGION}.amazonaws.com`) return sns;
  if (/^([^.]+\.)?s3([-.][\w-]+)?\.amazonaws\.com$/.test(host)) return s3;
  return null;
}

function handle(req, res) {
  const host = String(req.headers.host || '').replace(/:\d+$/, '').toLowerCase();
  const handler = route(host);
  res.on('finish', () => log(req.method, host, req.url, req.headers['x-amz-target'] || req.note || '', res.statusCode));
  if (!handler) return send(res, 404, 'text/plain', `no stand-in for host ${host}\n`);
  Promise.resolve(handler(req, res)).catch(e => {
    log('error', e.stack);
    if (!res.headersSent) send(res, 500, 'text/plain', `stand-in error: ${e.message}\n`);
  });
}

let ADDR;
const ports = {};

// Bind port 443 on the first free 127.0.0.N (N = 2..254): separate builds each get their own address.
async function listenOnFreeLoopback(server) {
  for (let n = 2; n <= 254; n++) {
    const addr = `127.0.0.${n}`;
    const ok = await new Promise((resolve, reject) => {
      const onError = e => (e.code === 'EADDRINUSE' ? resolve(false) : reject(e));
      server.once('error', onError);
      server.listen(443, addr, () => { server.removeListener('error', onError); resolve(true); });
    });
    if (ok) return addr;
  }
  throw new Error('no free 127.0.0.N:443');
}

async function main() {
  const server = https.createServer({
    key: fs.readFileSync(path.join(DIR, 'key.pem')),
    cert: fs.readFileSync(path.join(DIR, 'cert.pem')),
  }, handle);
  ADDR = await listenOnFreeLoopback(server);
  // Each start begins empty, like the in-memory tables and the fresh bucket.
  fs.writeFileSync(path.join(DIR, 'sns-published.jsonl'), '');
  fs.rmSync(path.join(DIR, 'sns-endpoints.json'), { force: true });

  const ddb = dynalite({ createTableMs: 0, deleteTableMs: 0, updateTableMs: 0 });
  await new Promise(r => ddb.listen(0, ADDR, r));
  ports.dynamodb = ddb.address().port;

  const s3dir = path.join(DIR, 's3');
  fs.rmSync(s3dir, { recursive: true, force: true });
  const s3server = new S3rver({
    address: ADDR, port: 0, silent: true, directory: s3dir, allowMismatchedSignatures: true,
    configureBuckets: BUCKETS.map(name => ({ name })),
  });
  ports.s3 = (await s3server.run()).port;

  await createTables();
  fs.writeFileSync(path.join(DIR, 'addr'), ADDR + '\n');
  log(`listening on https://${ADDR}:443 (dynalite :${ports.dynamodb}, s3rver :${ports.s3})`);

  if (PPID > 0) {
    // Exit by ourselves once the process that started us (the Maven JVM) is gone.
    setInterval(() => {
      try {
        process.kill(PPID, 0);
      } catch (e) {
        if (e.code !== 'ESRCH') return;
        log(`parent ${PPID} gone, exiting`);
        fs.rmSync(path.join(DIR, 'addr'), { force: true });
        process.exit(0);
      }
    }, 1000);
  }
}

main().catch(e => { log('startup failed:', e.stack); process.exit(1); });
